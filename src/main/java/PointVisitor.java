/**
 * Callback that receives a WeakScrollBar view together with a point index and that point's x and y
 * coordinates.
 */
public interface PointVisitor {

    void accept(WeakScrollBar view, int pointIndex, double x, double y);
}
