/*
 * Builds a gridded histogram from per-node sample profiles and writes it to disk as binary data
 * plus metadata. accepts creates the grids and per-cell arrays and loads the two lookup tables. It
 * then reads table rows in batches of 1000 into one reused Model and passes each batch to
 * accumulate. accumulate filters the batch, sets node weights through applyWeights, smooths each
 * node's samples with the kernel, and adds the result into every grid cell within radius of the
 * node's cell. writeFiles then scales and packs each cell, after which the grids and a properties
 * file recording the export parameters are saved.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridExporter extends PersistentItem {

    /**
     * Gates loadTables and applyWeights; when false, the lookup tables stay null and node weights
     * are left untouched, but accumulation still runs.
     */
    public boolean enabled;
    public String layerName;
    public String variable;
    /**
     * Applied to every non-empty batch in accumulate, and its result replaces the batch; a null
     * filter makes accumulate throw, log and skip that batch.
     */
    public DataModel filter;

    /**
     * Half-width of the square of cells each node feeds; radius 1 covers a 3 by 3 block of 9
     * cells, radius 0 only the node's own cell.
     */
    public int radius = 1;
    /**
     * Together with minValue and maxValue this fixes binCount in accepts: with the defaults,
     * (int)(0.5 + (1000 - 0) / 4) = 250 bins.
     */
    public float step = 4.0f;
    public float minValue = 0.0f;
    public float maxValue = 1000.0f;
    /**
     * Derived in accepts, never set directly; it is the length of every per-cell bins array and
     * the number of shorts written per cell.
     */
    public int binCount;

    /**
     * kernelWidth and kernelHeight are narrowed to float and passed to kernel.computeProfile for
     * each node.
     */
    public double kernelWidth = 12000;
    public double kernelHeight = 33;
    /**
     * Inclusive bounds on a node's range attribute; nodes outside them contribute nothing to any
     * cell.
     */
    public double minRange = 1200;
    public double maxRange = 7000;
    /**
     * Last path component of outputDir, appended under the base path in resolveOutputDir.
     */
    public String fileTag;
    /**
     * Floats written per cell to the metadata file: the total, the scale, then placeholders, so
     * the default of 5 gives 3 placeholders per cell.
     */
    public int sampleCount = 5;

    public String outputDir;

    /**
     * Both grids are created in accepts; only gridA supplies the bounds and locates nodes, while
     * gridB is only saved alongside the output.
     */
    public Grid gridA;
    public Grid gridB;
    /**
     * The bounds are inclusive grid coordinates, so width = maxX - minX + 1; for example minX 10
     * and maxX 19 give width 10.
     */
    public int minX;
    public int maxX;
    public int width;
    public int minY;
    public int maxY;
    public int height;
    /**
     * Indexed [x - minX][y - minY][bin]; holds the sum of smoothed profiles from every node that
     * reached the cell.
     */
    public float[][][] bins;
    /**
     * Per-cell sum of meanAbs values, written as the first metadata float of each cell.
     */
    public float[][] totals;
    /**
     * Filled only in writeFiles with the factor that mapped each cell's bins to shorts.
     */
    public float[][] scales;

    public KernelSmoother kernel = new KernelSmoother();

    /**
     * Filled by loadTables; each index maps a key attribute value to a row, and the column is
     * where the configured variable is read.
     */
    public DataTable primaryTable = null;
    public IndexMap primaryIndex = null;
    public int primaryColumn = 0;
    public DataTable secondaryTable = null;
    public IndexMap secondaryIndex = null;
    public int secondaryColumn = 0;

    /**
     * Collects export parameters in accepts and is saved next to the data so a reader can size and
     * decode the binary files.
     */
    public Preferences properties2 = new Preferences();
    public String propertiesPath;

    /**
     * Holds 31 strings, filled by the static initializer and referenced by position throughout the
     * class.
     */
    private static final String[] strings2;

    static {
        // Fills the table one slot at a time: each pass converts the current literal, stores it at
        // idx, then advances idx and the state until slot 30 is written and the table is
        // published.
        String[] table = new String[31];
        String[] cursor = table;
        int idx = 0;
        String text = "";
        int state = -1;
        // State -1 enters the default branch and fills slot 0; states 0 to 28 fill slots 1 to 29
        // and state 29 fills slot 30 and leaves the loop.
        while (true) {
            int state2 = state;
            char[] chars = text.toCharArray();
            int length = chars.length;
            char[] buf = chars;
            for (int k = 0; (length = length) > k; k++) {
                char[] buf2 = buf;
                int k2 = k;
                char ch = buf2[k2];
                int mask;
                // Each character is XORed with one of five masks chosen by its position modulo 5,
                // so the mask pattern repeats every five characters.
                switch (k % 5) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                buf2[k2] = (char) (ch ^ mask);
            }
            // Interned so equal strings across slots share one instance.
            String decoded = new String(buf).intern();
            int k3 = length;
            switch (state2) {
                case 0:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 2;
                    text = "";
                    state = 1;
                    continue;
                case 1:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 3;
                    text = "";
                    state = 2;
                    continue;
                case 2:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 4;
                    text = "";
                    state = 3;
                    continue;
                case 3:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 5;
                    text = "";
                    state = 4;
                    continue;
                case 4:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 6;
                    text = "";
                    state = 5;
                    continue;
                case 5:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 7;
                    text = "";
                    state = 6;
                    continue;
                case 6:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 8;
                    text = "";
                    state = 7;
                    continue;
                case 7:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 9;
                    text = "";
                    state = 8;
                    continue;
                case 8:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 10;
                    text = "";
                    state = 9;
                    continue;
                case 9:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 11;
                    text = "";
                    state = 10;
                    continue;
                case 10:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 12;
                    text = "";
                    state = 11;
                    continue;
                case 11:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 13;
                    text = "";
                    state = 12;
                    continue;
                case 12:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 14;
                    text = "";
                    state = 13;
                    continue;
                case 13:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 15;
                    text = "";
                    state = 14;
                    continue;
                case 14:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 16;
                    text = "";
                    state = 15;
                    continue;
                case 15:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 17;
                    text = "";
                    state = 16;
                    continue;
                case 16:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 18;
                    text = "";
                    state = 17;
                    continue;
                case 17:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 19;
                    text = "";
                    state = 18;
                    continue;
                case 18:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 20;
                    text = "";
                    state = 19;
                    continue;
                case 19:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 21;
                    text = "";
                    state = 20;
                    continue;
                case 20:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 22;
                    text = "";
                    state = 21;
                    continue;
                case 21:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 23;
                    text = "";
                    state = 22;
                    continue;
                case 22:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 24;
                    text = "";
                    state = 23;
                    continue;
                case 23:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 25;
                    text = "";
                    state = 24;
                    continue;
                case 24:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 26;
                    text = "";
                    state = 25;
                    continue;
                case 25:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 27;
                    text = "";
                    state = 26;
                    continue;
                case 26:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 28;
                    text = "";
                    state = 27;
                    continue;
                case 27:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 29;
                    text = "";
                    state = 28;
                    continue;
                case 28:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 30;
                    text = "";
                    state = 29;
                    continue;
                case 29:
                    cursor[idx] = decoded;
                    strings2 = table;
                    break;
                default:
                    cursor[idx] = decoded;
                    cursor = table;
                    idx = 1;
                    text = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Sets the inherited item fields; strings2 is already filled because the static initializer
     * runs before any constructor.
     */
    public GridExporter() {
        try {
            active = true;
            label = strings2[23];
            hidden = false;
            maxLength = 1024;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Looks up two records whose queries are formatted from the variable name and indexes them by
     * key. It must run before applyWeights. On failure the fields can be left partly set, for
     * example the primary table loaded and the secondary still null.
     */
    protected void loadTables() {
        try {
            if (!enabled) return;

            Database database = AppContext.getInstance().getDatabase();
            String s = String.format(strings2[6], variable);
            primaryTable = database.findRecord(strings2[5], s, ColumnKeys.DEFAULT);
            primaryIndex = primaryTable.buildIndex();
            primaryColumn = primaryTable.getColumnIndex(variable);

            String s1 = String.format(strings2[4], variable);
            secondaryTable = database.findRecord(strings2[3], s1, ColumnKeys.DEFAULT);
            secondaryIndex = secondaryTable.buildIndex();
            secondaryColumn = secondaryTable.getColumnIndex(variable);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Sets each node's weight to the sum of two table values, found by looking up two different
     * key attributes of the node. For example, a primary value of 2.5 and a secondary value of 0.5
     * give a weight of 3.0. An exception stops the loop, so nodes already processed keep their new
     * weights.
     */
    protected void applyWeights(Model model) {
        try {
            if (enabled) {
                int primaryKeyColumn = model.getSchema().getColumnIndex(strings2[2], strings2[1]);
                int secondaryKeyColumn = model.getSchema().getColumnIndex(strings2[2], strings2[0]);
                for (int n = 0; n < model.getNodeCount(); n = n + 1) {
                    float weight = 0.0F;
                    Node node = model.getNode(n);
                    int key = node.getAttributes().getInt(primaryKeyColumn);
                    int row = primaryIndex.get(key);
                    weight += primaryTable.getFloat(row, primaryColumn);

                    // Secondary
                    int secondaryKey = node.getAttributes().getInt(secondaryKeyColumn);
                    row = secondaryIndex.get(secondaryKey);
                    weight += secondaryTable.getFloat(row, secondaryColumn);

                    node.getValues().setWeight(weight);
                }
            }
            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Returns the mean of absolute values, for example {1, -3, 2} gives 6 / 3 = 2. An empty array
     * gives 0f / 0 = NaN rather than an exception, and accumulate skips NaN results.
     */
    public float meanAbs(float[] values) {
        try {
            float sum = 0.0f;
            for (int i = 0; i < values.length; ++i) {
                sum += Math.abs(values[i]);
            }
            return sum / values.length;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return 0.0f;
        }
    }

    /**
     * Adds one batch into bins and totals. It relies on accepts having sized the arrays, allocated
     * the kernel and loaded the tables first.
     */
    protected void accumulate(Model model) {
        try {
            int binIndex;
            int size;
            // Returns before the filter runs, so empty batches cost nothing.
            if (model.getNodeCount() < 1) return;

            model = filter.process(model);
            applyWeights(model);

            int xColumn = model.getSchema().getColumnIndex(strings2[2], strings2[25]);
            int yColumn = model.getSchema().getColumnIndex(strings2[2], strings2[27]);
            int rangeColumn = model.getSchema().getColumnIndex(strings2[2], strings2[24]);
            model.getSchema().getColumnIndex(strings2[2], strings2[26]);
            // Scratch buffer reused across nodes and reallocated only when a node's sample count
            // differs from its current length.
            float[] values = new float[10];
            for (int i = 0; i < model.getNodeCount(); ++i) {
                Node node = model.getNode(i);
                double range = node.getAttributes().getDouble(rangeColumn);
                // Both range bounds are inclusive, so a range equal to minRange or maxRange still
                // counts.
                boolean flag = range >= minRange && range <= maxRange;
                if (flag) {
                    // Only selected nodes with at least one sample are smoothed.
                    flag = node.selected && node.getValues().size() > 0;
                    if (flag) {
                        size = values.length;
                        if (size != node.getValues().size()) {
                            size = node.getValues().size();
                            values = new float[size];
                        }
                        node.getValues().copyTo(values);
                        float sampleStart = node.getValues().getStart();
                        float sampleStep = node.getValues().getStep();
                        // The profile uses the node's own sample start and step, so nodes sampled
                        // differently still land on the same binCount bins set up by
                        // kernel.allocate.
                        kernel.computeProfile((float) kernelWidth, values, sampleStart, sampleStep, (float) range, (float) kernelHeight);
                        float[] smoothed = kernel.getValues();
                        // The mean of the smoothed profile is what goes into totals; a NaN mean
                        // drops the node entirely, including its bins.
                        float mean = meanAbs(smoothed);
                        if (!Float.isNaN(mean)) {
                            double px = node.getAttributes().getDouble(xColumn);
                            double py = node.getAttributes().getDouble(yColumn);
                            // locate stores its result in gridA.cellX and gridA.cellY, which are
                            // read immediately after, before any other locate call can change
                            // them.
                            gridA.locate(px, py);
                            int cellX = gridA.cellX;
                            int cellY = gridA.cellY;
                            // Spread the value over the cells within the radius that lie inside the grid
                            for (int x = cellX - radius, xEnd = cellX + radius; x <= xEnd; ++x) {
                                for (int y = cellY - radius, yEnd = cellY + radius; y <= yEnd; ++y) {
                                    // Clips the square to the grid; for example a node in cell
                                    // (10, 5) with radius 1 and minX 10 adds only to x = 10 and
                                    // 11.
                                    if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                                        totals[x - minX][y - minY] = totals[x - minX][y - minY] + mean;
                                        float[] cellBins = bins[x - minX][y - minY];
                                        binIndex = 0;
                                        // Loops to cellBins.length, which is binCount, so the
                                        // kernel's output must hold at least binCount values.
                                        for (int binLength = cellBins.length; binIndex < binLength; binIndex = binIndex + 1) {
                                            cellBins[binIndex] += smoothed[binIndex];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * outputDir becomes base path, then a fixed subdirectory, then fileTag, joined with
     * FileUtils.combine.
     */
    public void resolveOutputDir() {
        try {
            outputDir = FileUtils.combine(FileUtils.combine(AppContext.getInstance().getBasePath(), strings2[22]), fileTag);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Packs every cell in x-major, then y order, so cell (x, y) starts at byte 2 * binCount * (x *
     * height + y) in the data file.
     */
    protected void writeFiles() throws Exception {
        ByteBuffer metaBuffer;
        int i;
        String dataPath;
        String metaPath;
        RandomAccessFile dataFile;
        RandomAccessFile metaFile;
        ByteBuffer buffer;
        float[] cellBins;
        float peak;
        int dataBytes;
        int metaBytes;
        int x;
        int y;
        float scale;

        try {
            // Two bytes per short: with width 100, height 50 and 250 bins this is 2,500,000 bytes,
            // and the metadata with 5 samples is 4 * 100 * 50 * 5 = 100,000 bytes.
            dataBytes = 2 * height * width * binCount;
            metaBytes = 4 * height * width * sampleCount;
            buffer = BufferAllocator.allocate(0, dataBytes);
            metaBuffer = BufferAllocator.allocate(1, metaBytes);
            buffer.rewind();
            metaBuffer.rewind();
            for (x = 0; x < width; x = x + 1) {
                for (y = 0; y < height; ++y) {
                    cellBins = bins[x][y];
                    // The tiny floor keeps an all-zero cell from dividing by zero; its scale
                    // becomes 3e34 and its bins still pack as 0.
                    peak = 1.0E-30F;
                    for (i = 0; i < binCount; i = i + 1) {
                        peak = Math.max(peak, Math.abs(cellBins[i]));
                    }
                    // Scale so the largest bin fits into a short
                    scale = 30000.0F / peak;
                    for (i = 0; i < binCount; i++) {
                        // The cast truncates toward zero; the largest magnitude maps to plus or
                        // minus 30000, inside the short range, and a reader recovers a value as
                        // short divided by scale.
                        short scaled = (short) (int) (scale * cellBins[i]);
                        buffer.putShort(scaled);
                    }
                    // Recording the scale per cell is what lets a reader undo the packing, since
                    // each cell uses its own factor.
                    scales[x][y] = scale;

                    metaBuffer.putFloat(totals[x][y]);
                    metaBuffer.putFloat(scales[x][y]);

                    // Remaining sample slots are filled with a placeholder
                    for (i = 2; i < sampleCount; i++) {
                        metaBuffer.putFloat(-9999);
                    }
                }
            }

            dataPath = outputDir + strings2[30];
            metaPath = outputDir + strings2[28];
            dataFile = new RandomAccessFile(dataPath, strings2[29]);
            try {
                // buffer.array() needs an array-backed buffer, and only the first dataBytes bytes
                // are written; the finally block closes the file even when the write fails.
                dataFile.write(buffer.array(), 0, dataBytes);
            } finally {
                dataFile.close();
            }

            metaFile = new RandomAccessFile(metaPath, strings2[29]);
            try {
                metaFile.write(metaBuffer.array(), 0, metaBytes);
            } finally {
                metaFile.close();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            // Logged and rethrown, so accepts catches it and reports failure without saving grids
            // or properties.
            throw ex;
        }
    }

    /**
     * Runs the whole export and returns true only when all files are written. It returns false
     * when the modified flag is set during loading or when any step throws.
     */
    @Override
    public boolean accepts(StatusListener listener) {
        Model model;
        AppContext context;
        try {
            // Set up GridA & GridB, and data arrays
            context = AppContext.getInstance();
            gridA = context.createGrid();
            gridB = context.createGrid();

            // The 0.5 rounds to the nearest whole bin count.
            binCount = (int) (0.5 + (maxValue - minValue) / step);
            // Sizes the kernel for binCount bins starting at minValue with width step, matching
            // the per-cell bins arrays.
            kernel.allocate(binCount, minValue, step);
            minX = gridA.getMinX();
            maxX = gridA.getMaxX();
            width = maxX - minX + 1;
            minY = gridA.getMinY();
            maxY = gridA.getMaxY();
            height = maxY - minY + 1;
            bins = new float[width][height][binCount];
            totals = new float[width][height];
            scales = new float[width][height];

            // Zero binned values
            for (int i = minX; i <= maxX; ++i) {
                for (int j = minY; j <= maxY; ++j) {

                    totals[i - minX][j - minY] = 0.0f;
                    float[] bins1 = bins[i - minX][j - minY];

                    for (int k = 0; k < binCount; ++k) {
                        bins1[k] = 0.0f;
                    }
                }
            }

            // Load helper data tables
            loadTables();

            // Rows are read 1000 at a time into one reused Model, which limits how many nodes are
            // held in memory at once.
            int loadCount = 1000;
            int startIndex = 0;
            model = new Model();
            Table table = context.db().getTable();
            table.getRowCount();

            // The modified flag is checked before each batch; progress is offset over the row
            // count, for example offset 2000 of 8000 reports 25.
            for (long offset = 0; !modified && offset < table.getRowCount(); offset += loadCount) {
                listener.setProgress(100.0 * offset / table.getRowCount());
                model.clear(false);
                System.gc();
                System.gc();
                // Loads rows starting at offset, up to loadCount of them, into the cleared model.
                context.loadModel(model, offset, loadCount, true);
                accumulate(model);
            }
            // An interrupted run returns before anything is written, so no partial output files
            // are produced.
            if (modified) return false;

            // Write output files
            resolveOutputDir();
            writeFiles();

            // Write metadata
            gridA.save(outputDir + strings2[19]);
            gridB.save(outputDir + strings2[7]);

            // The saved parameters include width, height, binCount and sampleCount, which give the
            // layout of the two binary files.
            propertiesPath = outputDir + strings2[17];
            properties2.put(strings2[10], kernelWidth);
            properties2.put(strings2[18], maxRange);
            properties2.put(strings2[21], minRange);
            properties2.put(strings2[8], kernelHeight);
            properties2.put(strings2[12], minValue);
            properties2.put(strings2[15], maxValue);
            properties2.put(strings2[20], step);
            properties2.put(strings2[11], radius);
            properties2.put(strings2[14], binCount);
            properties2.put(strings2[9], width);
            properties2.put(strings2[13], height);
            properties2.put(strings2[16], sampleCount);
            properties2.save(propertiesPath);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

}
