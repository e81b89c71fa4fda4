/*
 * Holds the x and y ranges a plot shows and maps world values to pixels and back; scales and
 * offsets are worked out from the component's current width and height on every call, so they
 * follow a resize without any stored state.
 */
import javax.swing.JComponent;

/**
 * The window of world coordinates (x and y ranges) that a plot shows on its pixels:
 * screen = world * scale + offset on each axis.
 */
public class Viewport extends JComponent {
    public static int flag;
    public static int guard;

    protected double minX = 0;
    protected double maxX = 1;
    protected double minY = 0;
    protected double maxY = 1;
    protected Layer layer = Layer.Normal;

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public void setXRange(double min, double max) {
        minX = min;
        maxX = max;
    }

    public void setYRange(double min, double max) {
        minY = min;
        maxY = max;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getXRange() {
        return maxX - minX;
    }

    public double getYRange() {
        return maxY - minY;
    }

    public double getScaleX() {
        // An empty range gives a scale of 1 instead of a division by zero.
        return getXRange() == 0 ? 1 : getWidth() / getXRange();
    }

    public double getOffsetX() {
        return -minX * getScaleX();
    }

    // Inverted puts minY at the bottom edge
    public double getScaleY() {
        double scale = getYRange() == 0 ? 1 : getHeight() / getYRange();
        return layer == Layer.Inverted ? -scale : scale;
    }

    public double getOffsetY() {
        // For Inverted with height 100 and y from 0 to 10, the scale is -10 and the offset 100, so
        // y 0 maps to pixel 100 and y 10 to pixel 0.
        return layer == Layer.Inverted ? getHeight() + minY * -getScaleY() : -minY * getScaleY();
    }

    public double toWorldX(int x) {
        return (x - getOffsetX()) / getScaleX();
    }

    public double toWorldY(int y) {
        return (y - getOffsetY()) / getScaleY();
    }

    public void redraw() {
        repaint();
    }
}
