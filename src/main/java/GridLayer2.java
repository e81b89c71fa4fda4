/*
 * Keeps a stack of 2-D float grids, indexed by layer, row and column, along with their X and Y
 * extents and value bounds. The grids are read from and written to a binary file with a fixed-size
 * header, or built in memory with configure followed by setLayer and then written with save. As a
 * Selector, an item index from levelOne up to levelTwo picks a layer. That layer is painted as
 * coloured cells, adds its extent to the axis ranges and adds its values to a value range.
 * Whenever isLoaded finds no data it calls load, so these calls read the file on demand. Rows
 * follow the Y extent and screen x axis, and columns follow the X extent and screen y axis.
 */
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridLayer2 implements Selector {
    /**
     * Path used by both load and save. Only the constructor sets it.
     */
    protected String filePath;
    /**
     * Bytes reserved before the float data in the file. Both load and save use it, so changing it
     * breaks reading existing files.
     */
    protected int headerLength = 1000;
    /**
     * These defaults stand until load or configure replaces them. stepY is not derived from minY,
     * maxY and rowCount until then.
     */
    protected double scale = 25.0;
    protected double minY = 1400;
    protected double maxY = 5700;
    protected double stepY = 5700;
    protected int rowCount = 50;
    protected double minX;
    protected double maxX;
    protected double stepX;
    protected int colCount = 50;
    protected double minValue = 0;
    protected double maxValue = 16000;
    protected int layerCount;
    /**
     * Indexed [layer][row][column]. Null while nothing is loaded or after a failed load or
     * configure.
     */
    protected float[][][] values;
    /**
     * Reset by load and setLayer, and refilled from all values by accumulateStats.
     */
    protected ChangeEvent2 stats = new ChangeEvent2();
    /**
     * Written by locateCell, which sets both to -9999 when no cell qualifies.
     */
    public int bestCol;
    public int bestRow;
    /**
     * Set by locateCell only when it finds a cell, so a failed search leaves the previous values
     * in place.
     */
    public double foundX;
    public double foundY;
    protected boolean loading = false;
    /**
     * Item-index bands for the Selector methods. An index in [levelOne, levelTwo) selects layer
     * index minus levelOne, so 100003 selects layer 3.
     */
    public int levelOne = 100000;
    public int levelTwo = 200000;
    public int levelThree = 300000;

    /**
     * Calls load whenever no data is held, so a missing or rejected file is retried on every call.
     * Returns whether data exists afterwards.
     */
    public boolean isLoaded() {
        float[][][] values = this.values;
        if (!ScatterInterpolator.skipGuards) {
            if (values == null) {
                load();
            }
            values = this.values;
        }
        return values != null;
    }

    public double getScale() {
        return scale;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public int getRowCount() {
        return rowCount;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getStepX() {
        return stepX;
    }

    public int getColCount() {
        return colCount;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Only stores the path. The file is not touched until load, isLoaded or save.
     */
    public GridLayer2(String filePath) {
        try {
            this.filePath = filePath;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Finds the largest value above 0.1 in an 11 by 11 window of the given layer, centred on the
     * cell nearest (x, y) and skipping the grid's outer ring of cells. x is measured against the X
     * extent (columns) and y against the Y extent (rows). Returns true after setting the best and
     * found fields. Returns false when no cell qualifies or when any exception is logged, such as
     * missing data or a bad layer.
     */
    public boolean locateCell(double x, double y, int layer) {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            float[][] plane = values[layer];
            // Adding .5 before truncation rounds to the nearest column: x = minX + 2.6 * stepX
            // gives (int) 3.1 = 3.
            int centerCol =
                    (int) (.5 + (x - minX) / stepX);

            int centerRow =
                    (int) (.5 + (y - minY) / stepY);

            // Only cells strictly greater than 0.1 can win. On a tie the first cell met is kept,
            // which is the lower column and then the lower row.
            float bestValue = .1F;

            bestCol = -9999;
            bestRow = -9999;

            // search the cells around the nearest one, leaving out the outer border of the grid
            for (int dx = centerCol - 5; dx <= centerCol + 5; ++dx) {
                for (int dy = centerRow - 5; dy <= centerRow + 5; ++dy) {
                    // Skipping index 0 and count - 1 also keeps the window inside the array when
                    // the centre lies near or past an edge.
                    if (dx < 1) {
                        continue;
                    }
                    if (dx >= colCount - 1) {
                        continue;
                    }
                    if (dy < 1) {
                        continue;
                    }
                    if (dy >= rowCount - 1) {
                        continue;
                    }

                    if (plane[dy][dx] > bestValue) {
                        bestValue = plane[dy][dx];
                        bestCol = dx;
                        bestRow = dy;
                    }
                }
            }


            if (bestCol < 0) {
                return false;
            }

            // The row converts through the Y extent and the column through the X extent. foundX
            // carries the row position and foundY the column position, matching drawCells, which
            // lays rows along screen x.
            foundX = minY + bestRow * stepY;
            foundY = minX + bestCol * stepX;


            return true;

        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Clears the stats and the data first, so every early return leaves values null and isLoaded
     * false. The file must exist and carry the expected marker and version, and the declared data
     * length must fit both the file and the declared dimensions before any grid field is replaced.
     * Errors are logged, not thrown.
     */
    public void load() {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            loading = true;
            stats.reset();
            values = null;

            if (!FileUtils.exists(filePath)) {
                return;
            }

            try (RandomAccessFile raf =
                    new RandomAccessFile(filePath, strings[0])) {

                //read header

                ByteBuffer bb =
                        BufferAllocator.allocate(0, headerLength);

                // The header is read straight into the buffer's backing array. The typed reads
                // that follow use absolute offsets: ints at 0, 4, 8, 12, 16 and 20, and doubles at
                // 30, 40, 48, 60, 68, 80 and 88, the same layout that save writes.
                byte[] ba = bb.array();
                raf.read(ba, 0, headerLength);

                // Offset 0 holds the fixed marker that save writes, and any other value rejects
                // the file.
                int value = bb.getInt(0);

                if (!skipCheck) {
                    if (value != 49254) {
                        return;
                    }
                }

                // Offset 4 is the byte length of the float data after the header. From here on,
                // value means that length.
                value = bb.getInt(4);

                if (!skipCheck) {
                    if (value < 3) {
                        return;
                    }
                }

                // Offset 8 is a format version, and only 1000 is accepted.
                double version = bb.getInt(8);

                if (!skipCheck) {
                    if (version != 1000) {
                        return;
                    }
                }

                int layers = bb.getInt(12);
                int cols = bb.getInt(16);
                int rows = bb.getInt(20);

                // The data must fit in the file after the header and hold at least layers * cols *
                // rows floats. For example, 2 layers of 50 by 50 need 20000 bytes: cells = 100 and
                // cells * rows = 5000, both within 20000 / 4. The counts are multiplied as long,
                // so large header values cannot wrap around.
                long cells = (long) layers * cols;
                if (layers < 1 || cols < 1 || rows < 1
                        || value > raf.length() - headerLength
                        || cells > value / 4
                        || cells * rows > value / 4) {
                    raf.close();
                    return;
                }

                layerCount = layers;
                colCount = cols;
                rowCount = rows;
                scale = bb.getDouble(30);
                minValue = bb.getDouble(40);
                maxValue = bb.getDouble(48);
                minX = bb.getDouble(60);
                maxX = bb.getDouble(68);
                minY = bb.getDouble(80);
                maxY = bb.getDouble(88);

                // Spacing between adjacent grid nodes, placing the first and last rows exactly on
                // minY and maxY. With 1400, 5700 and 50 rows this is 4300 / 49, about 87.76.
                stepY = (maxY - minY) / (rowCount - 1);

                // Unlike stepY, stepX is computed and stored at float precision.
                stepX = (float) ((maxX - minX) / (float) (colCount - 1));

                //read data
                bb = BufferAllocator.allocate(0, value);
                ba = bb.array();

                // The whole data block is read into one buffer and then unpacked layer by layer,
                // row by row and column by column, at 4 bytes per float.
                raf.read(ba, 0, value);

                values =
                        new float[layerCount][rowCount][colCount];

                int pos = 0;
                int x;
                int y;
                float f;

                for (int layer = 0; ; ++layer) {
                    if (!skipCheck) {
                        if (layer >= layerCount) {
                            break;
                        }
                    }

                    // x indexes rows and y indexes columns, matching values[layer][row][column].
                    for (x = 0; x < rowCount; ++x) {
                        for (y = 0; y < colCount; ++y) {
                            f = bb.getFloat(pos);
                            values[layer][x][y] = f;
                            pos += 4;
                            if (skipCheck) {
                                break;
                            }
                        }

                        if (skipCheck) {
                            break;
                        }
                    }

                    if (skipCheck) {
                        break;
                    }
                }

                raf.close();
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Rebuilds stats from every value of every layer and prints the minimum and maximum to
     * standard output after the labels in strings[1] and strings[2]. With no data, stats stay
     * reset and nothing is printed.
     */
    protected void accumulateStats() {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            stats.reset();

            if (values == null) {
                return;
            }

            int layer;
            int x;
            int y;

            for (layer = 0; ; ++layer) {
                if (!skipCheck) {
                    if (layer >= layerCount) {
                        break;
                    }
                }

                for (x = 0; x < rowCount; ++x) {
                    for (y = 0; y < colCount; ++y) {
                        stats.include(values[layer][x][y]);
                        if (skipCheck) {
                            break;
                        }
                    }

                    if (skipCheck) {
                        break;
                    }
                }

                if (skipCheck) {
                    break;
                }
            }

            System.out.println(strings[1] +
                    stats.getMin() +
                    strings[2] +
                    stats.getMax());

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Writes the header in the layout load reads, followed by the floats in layer, row, column
     * order. Without data the declared length is 0 and only the header is written, which load then
     * rejects because it requires a length of at least 3. Errors are logged, not thrown.
     */
    public void save() {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            RandomAccessFile raf =
                    new RandomAccessFile(filePath, strings[0]);

            //header

            ByteBuffer bb =
                    BufferAllocator.allocate(0, headerLength);

            // Byte length of the float block at 4 bytes per cell, so 1 layer of 10 rows by 20
            // columns gives 800.
            int length = 0;

            if (values != null) {
                length =
                        4 *
                                layerCount *
                                colCount *
                                rowCount;
            }

            bb.putInt(0, 49254);
            bb.putInt(4, length);
            bb.putInt(8, 1000);

            if (!skipCheck) {
                if (length < 1) {
                    raf.write(bb.array(),
                            0, headerLength);

                    raf.close();
                    return;
                }
            }

            bb.putInt(12, layerCount);
            bb.putInt(16, colCount);
            bb.putInt(20, rowCount);
            bb.putDouble(30, scale);
            bb.putDouble(40, minValue);
            bb.putDouble(48, maxValue);
            bb.putDouble(60, minX);
            bb.putDouble(68, maxX);
            bb.putDouble(80, minY);
            bb.putDouble(88, maxY);

            raf.write(bb.array(), 0, headerLength);

            bb = BufferAllocator.allocate(0, length);

            int pos = 0;

            for (int layer = 0; ; ++layer) {
                if (!skipCheck) {
                    if (layer >= layerCount) {
                        break;
                    }
                }

                for (int x = 0; x < rowCount; ++x) {
                    for (int y = 0; y < colCount; ++y) {
                        bb.putFloat(pos, values[layer][x][y]);
                        pos += 4;
                        if (skipCheck) {
                            break;
                        }
                    }

                    if (skipCheck) {
                        break;
                    }
                }

                if (skipCheck) {
                    break;
                }
            }

            raf.write(bb.array(), 0, length);

            raf.close();

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Copies a rowCount by colCount block from source into one existing layer, so data must
     * already be allocated by load or configure. A source that is too small or a missing layer
     * makes the exception get logged and then rethrown.
     */
    public void setLayer(int layer, float[][] source) throws Exception {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            loading = true;
            stats.reset();

            for (int x = 0; x < rowCount; ++x) {
                for (int y = 0; y < colCount; ++y) {
                    values[layer][x][y] = source[x][y];
                    if (skipCheck) {
                        break;
                    }
                }

                if (skipCheck) {
                    break;
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Sets the grid's shape and extents, derives the steps the same way load does, and allocates a
     * new zero-filled array, discarding any previous data. A negative count makes the allocation
     * fail, and values is then left null.
     */
    public void configure(int layerCount,
                          double minValue,
                          double maxValue,
                          double minX,
                          double maxX,
                          int colCount,
                          double minY,
                          double maxY,
                          int rowCount,
                          double scale) {

        try {
            this.layerCount = layerCount;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.minX = minX;
            this.maxX = maxX;
            this.colCount = colCount;
            this.minY = minY;
            this.maxY = maxY;
            this.rowCount = rowCount;
            stepY = (this.maxY - this.minY) / (this.rowCount - 1);

            stepX =
                    (float) ((maxX - minX) / (float) (this.colCount - 1));

            this.scale = scale;

            values = new float[this.layerCount]
                    [this.rowCount][this.colCount];

        } catch (Exception ex) {
            ErrorLog.log(ex);
            values = null;
        }
    }

    @Override
    public boolean isEnabled(int itemIndex) {
        return true;
    }

    @Override
    public int indexOfItem(int itemIndex) {
        return 0;
    }

    /**
     * Paints one layer as filled rectangles, one per node and centred on it. Rows map through the
     * Y extent to screen x, and columns map through the X extent to screen y. Cells whose value
     * falls outside the colour map's range are not painted.
     */
    protected void drawCells(PaintContext paintContext, int layer) {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            ColorMap colorMap = paintContext.colorMap;
            Viewport xform = paintContext.viewport;

            Graphics2D g;
            g = paintContext.graphics;

            double xScale = xform.getScaleX();
            double xOffset = xform.getOffsetX();

            double yScale = xform.getScaleY();
            double yOffset = xform.getOffsetY();

            // The extra pixel makes neighbouring rectangles overlap, so truncation leaves no gaps.
            // For example, xScale 2 and stepY 87.76 give a width of 1 + 175 = 176.
            int width = 1 + (int) (xScale * stepY);
            float cellHeight = (float) (yScale * stepX);
            int height = 1 + (int) cellHeight;

            double dy;

            int drawX;
            int drawY;
            double value;

            // rows are laid out along the screen x axis, columns along y
            for (int row = 0; ; ++row) {
                if (!skipCheck) {
                    if (row >= rowCount) {
                        break;
                    }
                }

                // Shifting back half a step starts the rectangle halfway before the row's node,
                // which puts the node in its middle.
                drawX =
                        (int) (xScale * (minY + stepY * (row - .5)) +
                                xOffset);

                // dy keeps the unrounded position and is truncated separately for each cell, so
                // rounding does not build up along the column.
                dy = yOffset + yScale * (minX - .5 * stepX);

                for (int col = 0; col < colCount; ++col) {
                    value = values[layer][row][col];

                    drawY = (int) dy;

                    if (!skipCheck) {
                        if (colorMap.inRange(value)) {
                            g.setColor(colorMap.getColor(value));
                            g.fillRect(drawX, drawY, width, height);
                        }
                    }

                    if (skipCheck) {
                        break;
                    }

                    dy += cellHeight;
                }

                if (skipCheck) {
                    break;
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Draws only for item indices in [levelOne, levelTwo), painting layer itemIndex - levelOne, so
     * 100003 paints layer 3. Triggers a load if no data is held and draws nothing when none can be
     * loaded.
     */
    @Override
    public void applyStyle(PaintContext paintContext,
                           int itemIndex) {

        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            if (!skipCheck) {
                if (!isLoaded()) {
                    return;
                }
                if (itemIndex >= levelOne) {
                    if (itemIndex < levelTwo) {
                        drawCells(paintContext,
                                itemIndex - levelOne);

                        return;
                    }
                }
            }

            loading = false;

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * For a layer item, widens the axis ranges to the grid's extent plus a margin. The x range
     * gets the Y extent padded by 100 and the y range gets the X extent padded by 40, which fits
     * drawCells placing rows along screen x.
     */
    @Override
    public void mergeRange(ChangeEvent2 xRange,
                           ChangeEvent2 yRange, int itemIndex) {

        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            if (!skipCheck) {
                if (!isLoaded()) {
                    return;
                }
                if (itemIndex < levelOne) {
                    return;
                }
                if (itemIndex >= levelTwo) {
                    return;
                }
            }

            xRange.include(minY - 100);
            xRange.include(maxY + 100);
            yRange.include(minX - 40);
            yRange.include(maxX + 40);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Extends the value range with every value of the selected layer. Including 0 and .001 first
     * means the range always reaches 0 and never has zero width, even for a constant layer.
     */
    @Override
    public void applyRange(ChangeEvent2 range, int itemIndex) {
        boolean skipCheck = ScatterInterpolator.skipGuards;

        try {
            if (!skipCheck) {
                if (!isLoaded()) {
                    return;
                }
                if (itemIndex < levelOne) {
                    return;
                }
                if (itemIndex < levelTwo) {
                    range.include(0);
                    range.include(.001);
                } else {
                    return;
                }
            }

            int layer = itemIndex - levelOne;

            double value;

            for (int row = 0; ; ++row) {
                if (!skipCheck) {
                    if (row >= rowCount) {
                        break;
                    }
                }

                for (int col = 0; col < colCount; ++col) {
                    value = values[layer][row][col];

                    range.include(value);
                    if (skipCheck) {
                        break;
                    }
                }

                if (skipCheck) {
                    break;
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Three strings used in this class: the file open mode in entry 0 and the two labels that
     * accumulateStats prints.
     */
    private static final String[] strings;

    static {
        // Each entry is built by XOR-ing its characters with a repeating five-value key and
        // interning the result. state steps through -1, 0 and 1 to fill entries 0, 1 and 2 in
        // turn, then stops.
        String[] values = new String[3];
        String value = "";
        int state = -1;
        label:
        while (true) {
            int index, keyOffset;
            char[] temp;

            int length = (temp = value.toCharArray()).length;
            for (int i = 0; i < length; i++) {
                // decrypt
                index = i % 5;
                keyOffset = (index == 0 ? 74 :
                        (index == 1 ? 97 :
                                (index == 2 ? 98 :
                                        (index == 3 ? 34 : 31))));
                temp[i] ^= keyOffset;
            }

            value = new String(temp);
            value = value.intern();
            switch (state) {
                case 0:
                    values[1] = value;
                    state = 1;
                    value = "";
                    continue label;
                case 1:
                    values[2] = value;
                    break label;
                default:
                    values[0] = value;
                    state = 0;
                    value = "";
                    continue label;
            }
        }
        strings = values;
    }
}
