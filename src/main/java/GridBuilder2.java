/**
 * Builds a layered trace volume from five grids loaded on one shared row and column step: a main
 * grid, two from elevationKey and two from intervalVelocityKey. accepts first scans the base and
 * main grids for the overall vertical range and sizes each trace from it. It then registers eight
 * integer header columns and walks the base grid row by row, filling one trace per cell. Each
 * finished row's model goes to the writer. Grids, value arrays and sample buffers are fields
 * shared across these steps.
 */
public class GridBuilder2 extends PersistentItem {
    /**
     * Grid spacing passed to every loadGrid call, so all five grids are built on the same step and
     * their cells line up by index.
     */
    protected double colStep = 100.0;
    protected double rowStep = 100.0;
    /**
     * Trace length kept when the range scan is skipped; otherwise accepts recomputes it from the
     * scanned range.
     */
    protected int sampleCount = 100;
    /**
     * Vertical spacing between samples, also written as the writer's sample interval.
     */
    protected float binWidth = 10.0f;
    /**
     * Value given to every sample whose level is at or above the surface.
     */
    protected double upperFill = 10000.0;
    /**
     * Start at opposite extremes so the first Math.min and Math.max in the scan take the first
     * cell's values.
     */
    protected double minValue = Double.MAX_VALUE;
    protected double maxValue = -Double.MAX_VALUE;
    /**
     * Divided by binWidth to give levelCount; a value below 1 also turns clipEnabled off.
     */
    protected double rangeLimit = 200.0;
    protected boolean clipEnabled = true;
    protected int levelCount = 1;
    /**
     * Per-cell scratch buffers of sampleCount floats, reused for every cell; columnValues is
     * filled first and then copied into smoothedValues.
     */
    protected float[] columnValues;
    protected float[] smoothedValues;
    protected Config6 mainGrid;
    protected float[][] mainValues;
    protected Config6 surfaceGrid;
    protected float[][] surfaceValues;
    protected Config6 baseGrid;
    protected float[][] baseValues;
    protected Config6 upperVelocityGrid;
    protected float[][] upperVelocityValues;
    protected Config6 lowerVelocityGrid;
    protected float[][] lowerVelocityValues;
    private static final String[] STRINGS;
    
    static {
        // each entry is decoded with a repeating five-value XOR key
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] array = new String[12];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] a = encoded[index].toCharArray();
            for (int i = 0, length = a.length; i < length; ++i) {
                // The key position follows the character index and restarts at zero for each
                // string.
                final int n = i % 5;
                final int n2;
                switch (n) {
                    case 0: {
                        n2 = 38;
                        break;
                    }
                    case 1: {
                        n2 = 94;
                        break;
                    }
                    case 2: {
                        n2 = 81;
                        break;
                    }
                    case 3: {
                        n2 = 94;
                        break;
                    }
                    default: {
                        n2 = 7;
                        break;
                    }
                }
                a[i] ^= (char)n2;
            }
            // Interning lets equal decoded entries share one pooled instance.
            array[index] = new String(a).intern();
        }
        STRINGS = array;
    }
    
    /**
     * These flags are inherited state; the label comes from the first decoded entry.
     */
    public GridBuilder2() {
        this.locked = true;
        this.label = GridBuilder2.STRINGS[0];
        this.loaded = false;
        this.maxLength = 512;
    }
    
    @Override
    protected void onLoaded() {
    }
    
    @Override
    public boolean accepts(final StatusListener statusListener) {
        // Read once, so a change to the abort code during the run has no effect on this call.
        final boolean aborted = Config.abortCode != 0;
        try {
            final AppContext context = AppContext.getInstance();
            context.refresh(null, false, true);
            this.mainGrid = Config8.loadGrid(this.rowStep, this.colStep, GridBuilder2.STRINGS[3], false);
            this.mainValues = this.mainGrid.getValues();
            // Each grid's values are cached right after loading. Later loops index every array by
            // the base grid's row and column counts, so each grid must be at least that large.
            // Otherwise an index exception ends the run through the catch below.
            this.surfaceGrid = Config8.loadGrid(this.rowStep, this.colStep, ColumnKeys.elevationKey(0), false);
            this.surfaceValues = this.surfaceGrid.getValues();
            this.baseGrid = Config8.loadGrid(this.rowStep, this.colStep, ColumnKeys.elevationKey(1), false);
            this.baseValues = this.baseGrid.getValues();
            this.upperVelocityGrid = Config8.loadGrid(this.rowStep, this.colStep, ColumnKeys.intervalVelocityKey(0), false);
            this.upperVelocityValues = this.upperVelocityGrid.getValues();
            this.lowerVelocityGrid = Config8.loadGrid(this.rowStep, this.colStep, ColumnKeys.intervalVelocityKey(1), false);
            this.lowerVelocityValues = this.lowerVelocityGrid.getValues();
            if (!aborted) {
                // The lowest base and highest main value over all cells set the vertical span that
                // a trace must cover.
                for (int i = 0; i < this.baseGrid.getRowCount(); ++i) {
                    for (int j = 0; j < this.baseGrid.getColumnCount(); ++j) {
                        final float base = this.baseValues[i][j];
                        final float main = this.mainValues[i][j];
                        this.minValue = Math.min(this.minValue, base);
                        this.maxValue = Math.max(this.maxValue, main);
                    }
                }
                // Example: base minimum 0, main maximum 1000 and binWidth 10 give 5 + 100 = 105
                // samples. The deepest level of the highest cell is then 1000 - 104*10 = -40,
                // below the lowest base.
                this.sampleCount = 5 + (int)((this.maxValue - this.minValue) / this.binWidth);
                // With the defaults, 200 / 10 gives 20; a rangeLimit smaller than binWidth
                // truncates to 0, which the next line raises to 1.
                this.levelCount = (int)(this.rangeLimit / this.binWidth);
                this.levelCount = Math.max(1, this.levelCount);
                if (this.rangeLimit < 1.0) {
                    this.clipEnabled = false;
                }
            }
            // Allocated after sizing, so their length matches sampleCount for this run.
            this.columnValues = new float[this.sampleCount];
            this.smoothedValues = new float[this.sampleCount];
            final SegyWriter writer = new SegyWriter();
            // The output file sits directly under the context's base path.
            writer.filePath = context.getBasePath() + "" + GridBuilder2.STRINGS[6];
            writer.sampleInterval = this.binWidth;
            writer.sampleCount = this.sampleCount;
            writer.headerMapper = new Messages();
            // Eight integer header columns share one group name; the numeric argument differs for
            // each.
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[9], ValueType.Int, ValueType.Int, 200, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[2], ValueType.Int, ValueType.Int, 204, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[1], ValueType.Int, ValueType.Int, 208, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[5], ValueType.Int, ValueType.Int, 212, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[8], ValueType.Int, ValueType.Int, 228, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[4], ValueType.Int, ValueType.Int, 216, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[7], ValueType.Int, ValueType.Int, 220, Fill.None, 1);
            writer.headerMapper.addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[11], ValueType.Int, ValueType.Int, 224, Fill.None, 1);
            // Headers are written once, before the first row's traces.
            writer.writeHeaders();
            int row = 0;
            while (row < this.baseGrid.getRowCount()) {
                // A fresh model per grid row holds one node per column. Its schema reuses the
                // header mapper's name pairs in a different order.
                final Model model = new Model();
                final int xIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[9], ValueType.Int);
                final int yIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[2], ValueType.Int);
                final int rowIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[1], ValueType.Int);
                final int colIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[5], ValueType.Int);
                final int surfaceIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[4], ValueType.Int);
                final int baseIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[7], ValueType.Int);
                final int upperVelocityIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[11], ValueType.Int);
                final int mainIndex = model.getSchema().addColumn(GridBuilder2.STRINGS[10], GridBuilder2.STRINGS[8], ValueType.Int);
                // With the abort code set at entry, the run stops here on the first row, after the
                // headers but before any trace.
                if (aborted) {
                    return false;
                }
                int col = 0;
                while (col < this.baseGrid.getColumnCount()) {
                    final double x = this.baseGrid.getX(row, col);
                    final double y = this.baseGrid.getY(row, col);
                    final double base = this.baseValues[row][col];
                    final double upperVelocity = this.upperVelocityValues[row][col];
                    final double lowerVelocity = this.lowerVelocityValues[row][col];
                    final double surface = this.surfaceValues[row][col];
                    final double main = this.mainValues[row][col];
                    // Sample k sits at level main - k*binWidth, walking down from the cell's main
                    // value.
                    for (int k = 0; k < this.sampleCount; ++k) {
                        final double level = main - k * this.binWidth;
                        // Example with main 1000, surface 980, base 900 and binWidth 10: k=0
                        // (1000) gets upperFill, k=5 (950) gets upperVelocity.
                        if (level >= surface) {
                            this.columnValues[k] = (float)this.upperFill;
                        }
                        else {
                            this.columnValues[k] = (float)upperVelocity;
                        }
                        // Checked after the surface test, so a level below base takes
                        // lowerVelocity even where base lies above surface; in the example above,
                        // k=11 (890) gets lowerVelocity.
                        if (level < base) {
                            this.columnValues[k] = (float)lowerVelocity;
                        }
                    }
                    // Straight copy, so the written trace equals the classified column.
                    int k = 0;
                    while (k < this.sampleCount) {
                        this.smoothedValues[k] = this.columnValues[k];
                        ++k;
                    }
                    // Each node carries the cell's inputs and position alongside its trace.
                    final Node node = model.addNode();
                    node.getAttributes().setDouble(surfaceIndex, surface);
                    node.getAttributes().setDouble(baseIndex, base);
                    node.getAttributes().setDouble(upperVelocityIndex, upperVelocity);
                    node.getAttributes().setDouble(rowIndex, row);
                    node.getAttributes().setDouble(colIndex, col);
                    node.getAttributes().setDouble(xIndex, x);
                    node.getAttributes().setDouble(yIndex, y);
                    node.getAttributes().setDouble(mainIndex, main);
                    // Writes sampleCount values from the shared buffer, which the next cell then
                    // overwrites.
                    node.getValues().write(this.smoothedValues, this.sampleCount);
                    ++col;
                }
                // One writeSeismic call per grid row turns that row's nodes into traces.
                writer.writeSeismic(model, false);
                ++row;
            }
            // false where the headers could not be written: writeSeismic then wrote no trace
            return writer.isFileReady();
        }
        catch (Exception ex) {
            // Any failure, including index errors from grids of mismatched size, is logged. Its
            // message becomes the description, the item is made visible, and false is returned.
            ErrorLog.log(ex);
            this.description = ex.getMessage();
            this.visible = true;
            return false;
        }
    }
}
