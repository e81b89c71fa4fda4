/*
 * Models a strip of square cells, with one row per sample position along a segment and pColumns
 * cells across, and paints it as a colored grid with line traces on top. extend places one sample
 * point per cellSize along a segment and sets highIndex, which bounds every later loop over rows;
 * when more rows are needed it calls init, which reallocates all per-row and grid arrays.
 * applyStyle paints one cell per row and column in a mode-selected coloring, while mergeRange and
 * applyRange report the plotted extent and value range so axes and color scale can be fitted.
 * Exceptions in these methods are passed to ErrorLog.report rather than thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class SpectrogramGraph implements Selector {
    /**
     * Side length of one cell in data units, used both for sample spacing along the segment and
     * for cell height across it.
     */
    public float cellSize;
    public float diagonal;
    public float root2 = (float) Math.sqrt(2);
    public float maxValue = 3.4028235E37F;
    public float[][] weights;
    public float[][] values;
    public float[][] colorMap;
    public float[] pixels;
    public float[] levels;
    public int[] x;
    public int[] y;
    public int pointIndex = 0;
    /**
     * Row capacity of every per-row array and first dimension of the grid arrays; extend raises it
     * when a segment needs more rows.
     */
    public int pRows;
    /**
     * Index of the last sample row set by extend; drawing and range methods loop over rows 0
     * through this value inclusive, so it must stay below pRows.
     */
    public int highIndex;
    public double[] px;
    public double[] py;
    public float[] valAscending;
    public float[] valDescending;
    public double length = 0.0;
    public int pColumns;
    public boolean[] columnMask;
    public float[] intensities;
    /**
     * Data-space y value where column 0 starts; each further column adds cellSize.
     */
    public double origin;
    public boolean[] isAscending;
    public boolean drawBulletsAtZero = false;
    public float minWeight;
    public int[] ascend;
    public int[] descend;
    public int[] ascendNext;
    public int[] descendNext;
    public float[] ascendValues;
    public float[] descendValues;
    public boolean[] ascendingMask;
    public boolean[] descendingMask;
    public boolean[] isDescending;

    public static final int MODE_WEIGHT = 1000;
    public static final int MODE_VALUE = 1001;
    public static final int MODE_COLOR = 1002;

    /**
     * Exceptions from init are reported and not rethrown, so a failed construction may leave
     * arrays unallocated.
     */
    public SpectrogramGraph(double dx, double dy, int columns, int rows) {
        try {
            pColumns = columns;
            origin = dy;
            cellSize = (float) dx;
            diagonal = cellSize * root2;
            pRows = rows;
            init();
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Same as the four-argument constructor with a default capacity of 200 rows.
     */
    public SpectrogramGraph(double dx, double dy, int columns) {
        try {
            pColumns = columns;
            origin = dy;
            cellSize = (float) dx;
            diagonal = cellSize * root2;
            pRows = 200;
            init();
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Replaces every array with a fresh zeroed one sized from pRows and pColumns, discarding all
     * stored values; x and y hold twice pRows entries.
     */
    public void init() {
        try {
            px = new double[pRows];
            py = new double[pRows];
            values = new float[pRows][pColumns];
            weights = new float[pRows][pColumns];
            colorMap = new float[pRows][pColumns];
            intensities = new float[pRows];
            valAscending = new float[pRows];
            valDescending = new float[pRows];
            columnMask = new boolean[pColumns];
            isAscending = new boolean[pRows];
            ascendingMask = new boolean[pRows];
            descendingMask = new boolean[pRows];
            isDescending = new boolean[pRows];
            ascendValues = new float[pRows];
            descendValues = new float[pRows];
            pixels = new float[pRows];
            levels = new float[pRows];
            ascend = new int[pRows];
            descend = new int[pRows];
            ascendNext = new int[pRows];
            descendNext = new int[pRows];
            x = new int[2 * pRows];
            y = new int[2 * pRows];
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Lays out sample points along the segment from the start to the end point,
     * one per cell, growing the arrays when the segment needs more cells.
     */
    public void extend(double startX, double startY, double endX, double endY) {
        try {
            pointIndex = 0;
            highIndex = 0;
            double x = endX - startX;
            double y = endY - startY;
            // The tiny constant keeps length above zero when the end points coincide.
            length = Math.sqrt(1.0E-5D + x * x + y * y);
            // Segments shorter than 5 units leave highIndex at 0 and the old px and py contents in
            // place.
            if (length < 5) return;
            int cellCount;
            if (length > 2000) {
                cellCount = 1;
            }
            // For example, length 100 with cellSize 10 gives cellCount 12 and highIndex 13, so px
            // and py are filled at indexes 0 through 13.
            cellCount = 2 + (int) (length / cellSize);
            highIndex = (cellCount + 1);
            // Growing to highIndex + 50 keeps highIndex below pRows so the inclusive row loops
            // stay in bounds; init also clears all grid values.
            if (highIndex >= pRows) {
                pRows = (highIndex + 50);
                init();
            }
            // Unit direction of the segment; sample i lies i cell lengths from the start point.
            double xUnit = x / length;
            double yUnit = y / length;

            for (int i = 0; i <= highIndex; i++) {
                px[i] = (startX + xUnit * cellSize * i);
                py[i] = (startY + yUnit * cellSize * i);
            }
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public boolean isEnabled(int index) {
        return false;
    }

    @Override
    public int indexOfItem(int index) {
        return 0;
    }

    @Override
    public void applyStyle(PaintContext context, int drawMode) {
        try {
            if (context.layer != 0) {
                return;
            }
            ColorMap colorMap = context.colorMap;
            Viewport view = context.viewport;
            Graphics2D g2d = context.graphics;
            g2d.setStroke(StrokeStyles.hairlineStroke);
            double xScale = view.getScaleX();
            double xOffset = view.getOffsetX();
            double yScale = view.getScaleY();
            double yOffset = view.getOffsetY();
            // The extra pixel lets neighbouring cells overlap so truncation to int leaves no gaps;
            // abs keeps the height positive when yScale is negative.
            int squareWidth = 1 + (int) (xScale * cellSize);
            int squareHeight = 1 + Math.abs((int) (yScale * cellSize));
            Color color = Color.BLACK;
            // Rows map to screen x, centred on multiples of cellSize, and columns map to screen y
            // starting at origin.
            for (int row = 0; row <= highIndex; row++) {
                int x = (int) (xScale * (cellSize * row - cellSize * 0.5D) + xOffset);
                for (int column = 0; column < pColumns; column++) {
                    int y = (int) (yScale * (origin + cellSize * column + cellSize * 0.5D) + yOffset);
                    color = Color.WHITE;
                    // Weight mode colors by 1000 divided by weight, so weight 4 gives 250, and
                    // leaves cells with weight at or below 0.001 white.
                    if ((drawMode == MODE_WEIGHT) && (weights[row][column] > 0.001F)) {
                        color = colorMap.getColor(1000.0D / weights[row][column]);
                    }
                    if (drawMode == MODE_VALUE) {
                        color = colorMap.getColor(values[row][column]);
                    }
                    if (drawMode == MODE_COLOR) {
                        color = colorMap.getColor(this.colorMap[row][column]);
                    }
                    g2d.setColor(color);
                    g2d.fillRect(x, y, squareWidth, squareHeight);
                }
            }
            g2d.setColor(Color.BLACK);
            g2d.setColor(Color.BLACK);
            g2d.setStroke(StrokeStyles.mediumStroke);
            // Joins consecutive valAscending values with line segments one cell apart;
            // valDescending is traced the same way only when drawBulletsAtZero is set.
            for (int i = 1; i <= highIndex; i++) {
                int x0 = (int) (xScale * ((i - 1) * cellSize) + xOffset);
                int x1 = (int) (xScale * (i * cellSize) + xOffset);
                int y0 = (int) (yScale * valAscending[(i - 1)] + yOffset);
                int y1 = (int) (yScale * valAscending[i] + yOffset);
                g2d.drawLine(x0, y0, x1, y1);
            }
            if (drawBulletsAtZero) {
                g2d.setColor(Color.BLACK);
                g2d.setStroke(StrokeStyles.mediumStroke);
                for (int i = 1; i <= highIndex; i++) {
                    int x0 = (int) (xScale * ((i - 1) * cellSize) + xOffset);
                    int x1 = (int) (xScale * (i * cellSize) + xOffset);
                    int y0 = (int) (yScale * valDescending[(i - 1)] + yOffset);
                    int y1 = (int) (yScale * valDescending[i] + yOffset);
                    g2d.drawLine(x0, y0, x1, y1);
                }
            }
            g2d.setColor(Color.BLACK);
            g2d.setStroke(StrokeStyles.thinStroke);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int mode) {
        try {
            // For example, cellSize 10 and highIndex 13 widen x to span -10 through 140, one cell
            // beyond the samples on each side.
            xRange.include(-cellSize);
            xRange.include(cellSize + cellSize * highIndex);
            yRange.include(origin - cellSize);
            yRange.include(origin + pColumns * cellSize);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public void applyRange(ChangeEvent2 range, int mode) {
        try {
            // Uses the same per-mode values and weight threshold as applyStyle, so the color range
            // matches what is painted.
            for (int i = 0; i <= highIndex; i++) {
                for (int j = 0; j < pColumns; j++) {
                    if (mode == MODE_VALUE) {
                        range.include(values[i][j]);
                    }
                    if (mode == MODE_COLOR) {
                        range.include(colorMap[i][j]);
                    }
                    if ((mode == MODE_WEIGHT) && (weights[i][j] > 0.001F)) {
                        range.include(1000.0D / weights[i][j]);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }
}
