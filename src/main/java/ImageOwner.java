/** The context type a ToolHandler is given; it has no members of its own. */
public class ImageOwner {
}
