/*
 * Exports a text listing from the current table. For each row whose skip column is false, it loads
 * that row's model and optionally recomputes a ratio attribute on every node. It then writes a
 * header line for the row, followed by one line per node. computeRatios derives the ratio from two
 * ScratchBuffer stacks that share three threshold velocities and differ only in their per-node top
 * thickness. accepts reports progress after each row and stops early once the inherited modified
 * flag is set.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class RatioExporter extends PersistentItem {
    public String outputPath;
    public boolean exportEnabled = false;
    /**
     * Three velocities loaded into both bands and also used as divisors for the three ratio
     * candidates.
     */
    public double lowThreshold = 3000.0;
    public double midThreshold = 6000.0;
    public double highThreshold = 8000.0;
    /**
     * baseline splits each node's column into two thicknesses; floor bounds the lower one, giving
     * 0 - (-600) = 600 with the defaults.
     */
    public double baseline = 0.0;
    public double floor = -600.0;
    /**
     * Reused for every node; each evaluate call sees the thicknesses set just before it.
     */
    protected ScratchBuffer bandA = new ScratchBuffer();
    protected ScratchBuffer bandB = new ScratchBuffer();
    private static final String[] STRINGS;
    
    static {
        // each entry is decoded with a repeating five-value XOR key
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] array = new String[18];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int max = chars.length, i = 0; i < max; ++i) {
                chars[i] ^= switch (i % 5) {
                    case 0 -> 100;
                    case 1 -> 23;
                    case 2 -> 88;
                    case 3 -> 12;
                    default -> 77;
                };
            }
            array[index] = (new String(chars)).intern();
        }
        STRINGS = array;
    }
    
    public RatioExporter() {
        super();
        // The abort flag is read before any field is set; when AppContext.flipAbort is true, the
        // flag is set to the opposite of that read value.
        boolean abort = CsvExporter.abort;
        this.locked = true;
        this.label = RatioExporter.STRINGS[15];
        this.loaded = false;
        this.maxLength = 512;
        if (AppContext.flipAbort) {
            CsvExporter.abort = !abort;
        }
    }
    
    @Override
    protected void onLoaded() {
    }
    
    protected void computeRatios(final Model model) {
        final boolean abort = CsvExporter.abort;
        try {
            // Both bands get two layers and the same three velocities; only their first thickness
            // differs per node.
            this.bandA.layerCount = 2;
            this.bandA.velocities[0] = this.lowThreshold;
            this.bandA.velocities[1] = this.midThreshold;
            this.bandA.velocities[2] = this.highThreshold;
            this.bandB.layerCount = 2;
            this.bandB.velocities[0] = this.lowThreshold;
            this.bandB.velocities[1] = this.midThreshold;
            this.bandB.velocities[2] = this.highThreshold;
            model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[5]);
            // sourceA and sourceB come from two different groups under the same attribute name.
            final int sourceB = model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[0]);
            model.getSchema().indexOf(RatioExporter.STRINGS[16], RatioExporter.STRINGS[5]);
            final int sourceA = model.getSchema().indexOf(RatioExporter.STRINGS[16], RatioExporter.STRINGS[0]);
            final int targetIndex = model.getSchema().indexOf(RatioExporter.STRINGS[12], RatioExporter.STRINGS[10]);
            final int valueIndex = model.getSchema().indexOf(RatioExporter.STRINGS[12], RatioExporter.STRINGS[17]);
            int i = 0;
            while (i < model.getNodeCount()) {
                final Row row = model.getNode(i).getAttributes();
                final float value = (float)row.getDouble(valueIndex);
                // Top thickness runs from the node's source value down to baseline. For example, a
                // source of 400 with baseline 0 gives 400, and the second thickness is 600 with
                // the defaults.
                this.bandA.thicknesses[0] = row.getDouble(sourceA) - this.baseline;
                this.bandA.thicknesses[1] = this.baseline - this.floor;
                final float offsetA1 = (float)this.bandA.evaluate(1);
                final float offsetA2 = (float)this.bandA.evaluate(2);
                this.bandB.thicknesses[0] = row.getDouble(sourceB) - this.baseline;
                this.bandB.thicknesses[1] = this.baseline - this.floor;
                final float offsetB1 = (float)this.bandB.evaluate(1);
                final float offsetB2 = (float)this.bandB.evaluate(2);
                // Takes the smallest of three candidates, each the value scaled by one threshold;
                // the last two also add both bands' offsets. Example with value 3 and default
                // thresholds: 1.0, then 0.5 plus offsets, then 0.375 plus offsets. With zero
                // offsets the result is 0.375.
                final float min = Math.min(Math.min(1000.0f * value / (float)this.lowThreshold, 1000.0f * value / (float)this.midThreshold + offsetA1 + offsetB1), 1000.0f * value / (float)this.highThreshold + offsetA2 + offsetB2);
                row.setDouble(targetIndex, min);
                ++i;
                // Checked after the first node is written, so a set abort flag updates at most one
                // node.
                if (abort) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            // Failures are logged and swallowed, leaving nodes not yet reached with their loaded
            // ratio values.
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public boolean accepts(final StatusListener statusListener) {
        final boolean abort = CsvExporter.abort;
        try {
            // Records a property pair before any output; it stays set even if the export later
            // fails.
            this.properties.put(RatioExporter.STRINGS[8], RatioExporter.STRINGS[12]);
            final AppContext context = AppContext.getInstance();
            final DataTable table = context.db().getTable();
            final int idColumn = table.columnIndex(RatioExporter.STRINGS[3]);
            final int skipColumn = table.columnIndex(RatioExporter.STRINGS[5]);
            final int firstColumn = table.columnIndex(RatioExporter.STRINGS[4]);
            final int secondColumn = table.columnIndex(RatioExporter.STRINGS[14]);
            final int thirdColumn = table.columnIndex(RatioExporter.STRINGS[0]);
            // -9999 marks an optional column as absent; the writes below test for a non-negative
            // index.
            int optionalColumn = -9999;
            int optionalColumn2 = -9999;
            boolean b = table.hasColumn(RatioExporter.STRINGS[1]);
            if (!abort) {
                if (b) {
                    optionalColumn = table.columnIndex(RatioExporter.STRINGS[1]);
                }
                b = table.hasColumn(RatioExporter.STRINGS[6]);
                if (b) {
                    optionalColumn2 = table.columnIndex(RatioExporter.STRINGS[6]);
                }
            }
            final Model model = new Model();
            double progress = 0.0;
            // If opening the file throws, the outer catch logs it and returns false.
            final BufferedWriter out = new BufferedWriter(new FileWriter(this.outputPath));
            try {
                int i = 0;
                while (i < table.rowCount()) {
                    b = table.getBoolean(i, skipColumn);
                    if (abort) {
                        return b;
                    }
                    if (!b) {
                        final int id = table.getInt(i, idColumn);
                        // One model is reused for all rows and cleared before each load.
                        model.clear(false);
                        context.loadModel(model, id, 1, false);
                        b = this.exportEnabled;
                        if (b) {
                            // Ratios are recomputed only when exportEnabled is set; otherwise the
                            // ratio column is written as loaded.
                            this.computeRatios(model);
                        }
                        out.write(RatioExporter.STRINGS[9]);
                        out.write(Integer.toString(id) + " ");
                        out.write(table.getValue(i, firstColumn) + " ");
                        out.write(table.getValue(i, secondColumn) + " ");
                        out.write(table.getValue(i, thirdColumn) + " ");
                        b = (optionalColumn >= 0);
                        if (b) {
                            out.write(table.getValue(i, optionalColumn) + " ");
                        }
                        else {
                            // An absent optional column is replaced by a fixed placeholder entry.
                            out.write(RatioExporter.STRINGS[13]);
                        }
                        b = (optionalColumn2 >= 0);
                        if (b) {
                            out.write(table.getValue(i, optionalColumn2) + " ");
                        }
                        else {
                            out.write(RatioExporter.STRINGS[13]);
                        }
                        out.newLine();
                        model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[5]);
                        // Indices are resolved from this row's freshly loaded model before its
                        // nodes are listed.
                        final int nodeIdIndex = model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[11]);
                        final int firstIndex = model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[4]);
                        final int secondIndex = model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[14]);
                        final int thirdIndex = model.getSchema().indexOf(RatioExporter.STRINGS[7], RatioExporter.STRINGS[0]);
                        final int ratioIndex = model.getSchema().indexOf(RatioExporter.STRINGS[12], RatioExporter.STRINGS[10]);
                        int j = 0;
                        while (j < model.getNodeCount()) {
                            final Node node = model.getNode(j);
                            out.write(RatioExporter.STRINGS[2]);
                            final int nodeId = node.getAttributes().getInt(nodeIdIndex);
                            out.write(Integer.toString(nodeId) + " ");
                            out.write(node.getAttributes().getValue(firstIndex) + " ");
                            out.write(node.getAttributes().getValue(secondIndex) + " ");
                            out.write(node.getAttributes().getValue(thirdIndex) + " ");
                            out.write(node.getAttributes().getValue(ratioIndex) + " ");
                            out.newLine();
                            ++j;
                        }
                    }
                    // Progress uses the index before it is incremented: row 5 of 20 reports 25,
                    // and the last of 20 rows reports 95.
                    progress = 100.0 * i / table.rowCount();
                    statusListener.setProgress(progress);
                    b = this.modified;
                    if (b) {
                        // Setting the index to 100000000 ends the loop after this row for any
                        // smaller table; the file is still closed and true is returned.
                        i = 100000000;
                    }
                    ++i;
                }
                out.close();
                return true;
            }
            finally {
                out.close();
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            // The exception message becomes the description and the item is made visible before
            // false is returned.
            this.description = ex.getMessage();
            this.visible = true;
            return false;
        }
    }
}
