import java.awt.Point;
import java.util.Iterator;

/**
 * Represents a grid of cells mapped to a rectangular boundary.
 * Each cell in the grid is tied to a specific mapping object.
 */
public class PixelGrid {

    // The source of data used to populate the grid cells.
    private CellSource source;

    // Width and height of each cell.
    private double cellWidth;
    private double cellHeight;

    // The boundary represented by this grid.
    private BoundingBox bounds;

    // The 2D array of cells; each cell holds a reference to a MapCell.
    private MapCell[][] cells;

    /**
     * Constructs a PixelGrid over the whole area of the source.
     * @param source Cell data source.
     * @param rows   Number of rows in the grid.
     * @param cols   Number of columns in the grid.
     */
    public PixelGrid(CellSource source, int rows, int cols) {
        this(source, rows, cols, source.getBounds());
    }

    /**
     * Constructs a PixelGrid over a custom bounding region.
     * @param source Cell data source.
     * @param rows   Number of rows in the grid.
     * @param cols   Number of columns in the grid.
     * @param region Area to map onto the grid.
     */
    public PixelGrid(CellSource source, int rows, int cols, BoundingBox region) {
        init(source, rows, cols, region);
    }

    /**
     * Initializes internal variables, calculates cell size, and fills the initial grid.
     * @param source Cell data source.
     * @param rows   Number of rows.
     * @param cols   Number of columns.
     * @param region Region represented by the grid.
     */
    private void init(CellSource source, int rows, int cols, BoundingBox region) {
        this.source = source;
        this.bounds = region;

        // Precompute the size of each cell.
        this.cellWidth = region.getWidth() / cols;
        this.cellHeight = region.getHeight() / rows;

        // Allocate the 2D grid of cells, indexed [column][row].
        cells = new MapCell[cols][rows];

        // Fill the grid starting from the first cell.
        fillRange(0, 0, cols - 1, rows - 1, source.createCell(centerOf(0, 0)));
    }

    /**
     * Returns the mapping cell associated with a given point.
     * @param point The point inside the grid bounds.
     * @return The corresponding MapCell.
     */
    public MapCell cellAt(Point3D point) {
        int x = (int) ((point.getX() - bounds.getMinX()) / cellWidth);
        int y = (int) ((point.getY() - bounds.getMinY()) / cellHeight);
        return cells[x][y];
    }

    /**
     * Refills the grid from an iterator of map cells.
     * It does not sort the cells, but:
     * - Determines the bounds covered by all cells and stops if they are empty.
     * - Rebuilds the whole grid if the cells reach beyond the current bounds.
     * - Otherwise refills the range of cells covered by them.
     * @param cellIterator Iterator over map cells.
     */
    public void fill(Iterator<MapCell> cellIterator) {
        // Compute the bounding box of all cells.
        BoundingBox updatedBounds = new BoundingBox();
        while (cellIterator.hasNext()) {
            MapCell cell = cellIterator.next();
            // Merge each cell's bounds with the existing area to encompass all cells.
            updatedBounds = updatedBounds.union(cell.getBounds());
        }

        // Nothing to refill when the cells cover no area.
        if (updatedBounds.isEmpty()) {
            return;
        }

        // Rebuild the grid over the enlarged area when the cells exceed the current bounds.
        if (!this.bounds.contains(updatedBounds)) {
            init(
                    this.source,
                    (int) (this.bounds.getHeight() / this.cellHeight),
                    (int) (this.bounds.getWidth() / cellWidth),
                    this.bounds.union(updatedBounds)
            );
            return;
        }

        // Calculate the range of grid cells based on the updated bounds.
        Point start = toIndex(updatedBounds.getMinPoint());
        Point end = toIndex(updatedBounds.getMaxPoint());

        // Fill this range using the value of the initial point (start).
        MapCell initialValue = cellAtPoint(start);
        fillRange(start.x, start.y, end.x, end.y, initialValue);
    }

    /**
     * Fills a range of grid cells from a starting point to an ending point.
     * Each cell value is computed from the previous one using the source.
     * @param startX Starting column index.
     * @param startY Starting row index.
     * @param endX   Ending column index.
     * @param endY   Ending row index.
     * @param start  The initial MapCell used for the first cell.
     */
    private void fillRange(int startX, int startY, int endX, int endY, MapCell start) {
        // Initialize the value of the first cell.
        MapCell current = start;

        for (int x = startX; x <= endX; ++x) {
            current = source.nextCell(centerOf(x, startY), current);
            cells[x][startY] = current;
            MapCell previous = current;

            // Fill the rest of the row with cascaded values.
            for (int y = startY + 1; y <= endY; ++y) {
                cells[x][y] = source.nextCell(centerOf(x, y), previous);
                previous = cells[x][y];
            }
        }
    }

    /**
     * Returns the seed MapCell for a grid point.
     * For any point other than the origin the stored cell is used;
     * for the origin a fresh cell is created from the source.
     * @param point A point with x and y as grid indexes.
     * @return The corresponding MapCell.
     */
    private MapCell cellAtPoint(Point point) {
        if (point.x != 0 || point.y != 0) {
            return cells[point.x][point.y];
        }
        return source.nextCell(centerOf(point.x, point.y), null);
    }

    /**
     * Converts a point to grid indices.
     * @param point An (x, y) point.
     * @return Grid indices as a Point (column, row).
     */
    private Point toIndex(Point3D point) {
        int x = (int) ((point.getX() - bounds.getMinX()) / cellWidth);
        int y = (int) ((point.getY() - bounds.getMinY()) / cellHeight);
        return new Point(x, y);
    }

    /**
     * Calculates the center coordinates for a given grid cell.
     * @param x Column index.
     * @param y Row index.
     * @return A Point3D representing the center of the cell.
     */
    private Point3D centerOf(int x, int y) {
        double centerX = this.bounds.getMinX() + x * cellWidth + cellWidth / 2.0;
        double centerY = this.bounds.getMinY() + y * cellHeight + cellHeight / 2.0;
        return new Point3D(centerX, centerY);
    }
}
