import java.util.Arrays;

/** A regular grid of float values over an area: values[column][row] at node (x0 + column * dx, y0 + row * dy). */
public class FloatGrid {
    protected double x0;
    protected double y0;
    protected double dx;
    protected double dy;
    protected float[][] values;

    public FloatGrid(double x0, double y0, double dx, double dy, int columns, int rows) {
        this.x0 = x0;
        this.y0 = y0;
        this.dx = dx;
        this.dy = dy;
        // Columns are the outer index, so values[column][row] matches the node layout.
        this.values = new float[columns][rows];
    }

    public void fill(float value) {
        for (float[] column : values) {
            Arrays.fill(column, value);
        }
    }

    public float[][] getValues() {
        // This is the live array, so changes to it change the grid.
        return values;
    }
}
