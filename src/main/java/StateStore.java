/** The state store of a WorkspaceView; it has no members of its own. */
public class StateStore {
}
