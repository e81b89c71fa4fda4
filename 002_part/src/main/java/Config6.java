/** A surface gridded on the mesh over the node sets' area, read cell by cell: rows run along x, columns along y. */
public class Config6 extends SurfaceGrid {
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
        return values.length > 0 ? values[0].length : 0;
    }

    // the centre of the cell
    public double getX(int row, int column) {
        return minX + (row + 0.5) * cellWidth;
    }

    public double getY(int row, int column) {
        return minY + (column + 0.5) * cellHeight;
    }
}
