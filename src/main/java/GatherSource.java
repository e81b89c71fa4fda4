import java.util.TreeSet;

/**
 * The gathers of the project's trace table, one for each value of a key column in rising order, and what a
 * SemblanceProcess found for them: the recorder table of semblance panels and the semblance at the chosen times.
 */
public class GatherSource {
    // the header column whose values pick the gathers
    protected final String keyColumn;
    // the key of each gather, as the trace table held them when the source was made
    protected final int[] keys;
    protected final Table recorder = new Table();
    public float[][] semblance;
    public float max;
    public float min;

    public GatherSource(String keyColumn) {
        this.keyColumn = keyColumn;
        Table table = AppContext.getInstance().db().getTable();
        int column = table.getColumnIndex(keyColumn);
        // TreeSet drops duplicate keys and keeps them rising, so keys[i] is the i-th smallest
        // distinct value.
        TreeSet<Integer> values = new TreeSet<>();
        // Without the key column the loop is skipped and the source has no gathers.
        for (int row = 0; column >= 0 && row < table.getRowCount(); row++) {
            values.add(table.getInt(row, column));
        }
        keys = new int[values.size()];
        int i = 0;
        for (int value : values) {
            keys[i++] = value;
        }
    }

    public int getCount() {
        return keys.length;
    }

    // adds the traces of the gather, with their samples, to the model
    public void load(int index, Model model) {
        Table table = AppContext.getInstance().db().getTable();
        int column = table.getColumnIndex(keyColumn);
        // Every row with this gather's key is loaded, in table order, one loadModel call per row.
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getInt(row, column) == keys[index]) {
                AppContext.getInstance().loadModel(model, row, 1, true);
            }
        }
    }

    public Table getRecorder() {
        return recorder;
    }
}
