/** The helper of a WorkspaceView; it has no members of its own. */
public class ViewHelper {
}
