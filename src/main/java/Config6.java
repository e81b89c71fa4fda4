/** A surface gridded on the mesh over the node sets' area, read cell by cell: rows run along x, columns along y. */
public class Config6 extends SurfaceGrid implements Selector {
    public Config6(MeshBuilder mesh) {
        super(mesh);
    }

    // the cells' values by row and column
    public float[][] getValues() {
        return values;
    }

    public int getRowCount() {
        return values.length;
    }

    public int getColumnCount() {
        // Assumes rows of equal length; with no rows there are no columns.
        return values.length > 0 ? values[0].length : 0;
    }

    // the centre of the cell
    public double getX(int row, int column) {
        // For example, minX 0, cellWidth 10 and row 2 give 25, the middle of the third cell.
        return minX + (row + 0.5) * cellWidth;
    }

    public double getY(int row, int column) {
        return minY + (column + 0.5) * cellHeight;
    }

    public static int guard = 0;

    // drawn as a layer in pass 0: each cell a rectangle in the colour of its value; cells without a value are left out
    @Override
    public void applyStyle(PaintContext context, int index) {
        if (context.layer != 0) {
            return;
        }
        Viewport viewport = context.viewport;
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                if (Float.isNaN(values[i][j])) {
                    continue;
                }
                // Min and abs in fillRect handle a negative scale. The extra pixel makes
                // neighbouring cells touch without gaps.
                int x1 = (int) (viewport.getScaleX() * (minX + i * cellWidth) + viewport.getOffsetX());
                int x2 = (int) (viewport.getScaleX() * (minX + (i + 1) * cellWidth) + viewport.getOffsetX());
                int y1 = (int) (viewport.getScaleY() * (minY + j * cellHeight) + viewport.getOffsetY());
                int y2 = (int) (viewport.getScaleY() * (minY + (j + 1) * cellHeight) + viewport.getOffsetY());
                context.graphics.setColor(context.colorMap.getColor(values[i][j]));
                context.graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
            }
        }
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
        xRange.include(minX);
        // The extent covers whole cells, from minX to minX plus rows times cellWidth.
        xRange.include(minX + values.length * cellWidth);
        yRange.include(minY);
        yRange.include(minY + getColumnCount() * cellHeight);
    }

    @Override
    public void applyRange(ChangeEvent2 range, int index) {
        for (float[] column : values) {
            for (float value : column) {
                // Every cell is included, NaN cells as well.
                range.include(value);
            }
        }
    }

    @Override
    public int indexOfItem(int index) {
        return 0;
    }

    @Override
    public boolean isEnabled(int index) {
        // No item of the grid is ever enabled.
        return false;
    }
}
