import java.io.IOException;

/** A bin grid over an area: cells of one size from an origin, numbered from 0 along x and along y. */
public class Grid {
    protected final double originX;
    protected final double originY;
    protected final double cellWidth;
    protected final double cellHeight;
    protected final int columns;
    protected final int rows;
    // the cell of the point last located
    public int cellX;
    public int cellY;

    public Grid(MeshBuilder mesh) {
        originX = mesh.minX;
        originY = mesh.minY;
        cellWidth = mesh.cellWidth;
        cellHeight = mesh.cellHeight;
        columns = mesh.columns;
        rows = mesh.rows;
    }

    // cellX and cellY become the cell holding the point; off the grid they lie outside the cell numbers
    public void locate(double x, double y) {
        // floor rather than a cast, so a point just left of or below the origin gets -1, not 0.
        // For example, x = originX - 0.5 * cellWidth gives -1.
        cellX = (int) Math.floor((x - originX) / cellWidth);
        cellY = (int) Math.floor((y - originY) / cellHeight);
    }

    /**
     * Cell numbers run from 0 to columns - 1 along x and from 0 to rows - 1 along y.
     */
    public int getMinX() {
        return 0;
    }

    public int getMaxX() {
        return columns - 1;
    }

    public int getMinY() {
        return 0;
    }

    public int getMaxY() {
        return rows - 1;
    }

    // writes the grid's definition as a properties text
    public void save(String path) throws IOException {
        Preferences definition = new Preferences();
        definition.put("originX", originX);
        definition.put("originY", originY);
        definition.put("cellWidth", cellWidth);
        definition.put("cellHeight", cellHeight);
        definition.put("columns", columns);
        definition.put("rows", rows);
        definition.save(path);
    }
}
