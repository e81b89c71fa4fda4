/**
 * Two layout directions; PreviewPanel stacks its slots with Vertical.
 */
public enum Orientation {
    Horizontal, Vertical
}
