/** The state type a ToolHandler converts and returns; it has no members of its own. */
public class ToolData {
}
