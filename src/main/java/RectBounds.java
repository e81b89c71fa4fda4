/**
 * Rectangle held as left, top, right and bottom doubles, tied to its LineOverlay; no ordering
 * between edges is checked.
 */
public class RectBounds {
    public double left;
    public double top;
    public double right;
    public double bottom;
    final LineOverlay owner;

    public RectBounds(LineOverlay lineOverlay, double left, double top, double right, double bottom) {
        this.owner = lineOverlay;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
