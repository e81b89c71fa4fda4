/** Lays a regular mesh of cells over the area of the project's node sets, widened by a margin on every side. */
public class MeshBuilder {
    protected double minX;
    protected double minY;
    protected double maxX;
    protected double maxY;
    protected double cellWidth = 1.0;
    protected double cellHeight = 1.0;
    protected int columns;
    protected int rows;

    public MeshBuilder(double margin) {
        AppContext app = AppContext.getInstance();
        // Start at the extremes so that the first value replaces them.
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        for (double[] xs : new double[][] { app.getNodeXsA(), app.getNodeXsB() }) {
            for (double x : xs) {
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
            }
        }
        for (double[] ys : new double[][] { app.getNodeYsA(), app.getNodeYsB() }) {
            for (double y : ys) {
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        // With no nodes, min is still above max, so the area collapses to 0 before the margin is
        // applied. With a margin of 10 it spans -10 to 10.
        if (minX > maxX) {
            minX = maxX = 0.0;
        }
        if (minY > maxY) {
            minY = maxY = 0.0;
        }
        minX -= margin;
        minY -= margin;
        maxX += margin;
        maxY += margin;
    }

    // the size of a cell
    public void setBounds(double width, double height) {
        cellWidth = width;
        cellHeight = height;
    }

    // counts the cells that cover the area
    public void build() {
        // The +1 makes sure the far edge falls inside a cell. A width of 100 with cells of 30
        // gives floor(3.33) + 1 = 4 columns.
        columns = (int) Math.floor((maxX - minX) / cellWidth) + 1;
        rows = (int) Math.floor((maxY - minY) / cellHeight) + 1;
    }

    // the column and row of the cell toGrid last found
    public int gridX;
    public int gridY;

    // finds the cell that holds the point
    public void toGrid(double x, double y) {
        // Nothing is clamped: a point below minX gives a negative column.
        gridX = (int) Math.floor((x - minX) / cellWidth);
        gridY = (int) Math.floor((y - minY) / cellHeight);
    }

    // the position of the lower corner of the cell at the column and row
    public double gridToX(int column, int row) {
        return minX + column * cellWidth;
    }

    public double gridToY(int column, int row) {
        return minY + row * cellHeight;
    }
}
