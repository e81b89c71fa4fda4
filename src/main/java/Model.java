import java.util.ArrayList;

/** A set of traces loaded from the project's trace table: the header schema and one Node a trace. */
public class Model {
    /**
     * getFilter and getSchema return this same object.
     */
    protected Filter filter = new Filter();
    protected final ArrayList<Node> nodes = new ArrayList<>();
    // the header values and keys that pick the traces: a shot, or a shot and a receiver
    protected String[] selection = new String[0];

    public Filter getFilter() {
        return filter;
    }

    public Filter getSchema() {
        return filter;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public Node getNode(int i) {
        return nodes.get(i);
    }

    public Node addNode() {
        Node node = new Node();
        nodes.add(node);
        return node;
    }

    // drops the traces; the schema too unless keepSchema
    public void clear(boolean keepSchema) {
        nodes.clear();
        if (!keepSchema) {
            // A new object: holders of the old schema keep it.
            filter = new Filter();
        }
    }

    public void setShot(int index, String value, String key) {
        // The new array replaces any earlier selection whole.
        selection = new String[] { value, key };
    }

    public void setPaths(int index, String shotValue, String shotKey, String receiverValue, String receiverKey) {
        selection = new String[] { shotValue, shotKey, receiverValue, receiverKey };
    }

    // the modes (calibration levels) that have columns of their own
    private static final int MODES = 6;
    // for each mode from 1 on: the index of the mode's column of each kind, set by reindex()
    public int[] upperColumns = new int[MODES + 1];
    public int[] lowerColumns = new int[MODES + 1];
    public int[] cascadeColumns = new int[MODES + 1];
    public int[] meanColumns = new int[MODES + 1];
    public int[] adjustedColumns = new int[MODES + 1];
    public int[] phaseColumns = new int[MODES + 1];
    public int[] amplitudeColumns = new int[MODES + 1];
    public int[] secondPhaseColumns = new int[MODES + 1];
    public int[] secondAmplitudeColumns = new int[MODES + 1];

    // looks the per-mode columns up again, each named after its kind and mode among the trace table's columns; the
    // ones the model lacks are added
    public void reindex() {
        // The group is the trace table's name.
        String group = AppContext.getInstance().db().getTable().getName();
        for (int mode = 1; mode <= MODES; mode++) {
            upperColumns[mode] = filter.addColumn(group, "upper" + mode, ValueType.Double);
            lowerColumns[mode] = filter.addColumn(group, "lower" + mode, ValueType.Double);
            cascadeColumns[mode] = filter.addColumn(group, "cascade" + mode, ValueType.Double);
            meanColumns[mode] = filter.addColumn(group, "mean" + mode, ValueType.Double);
            adjustedColumns[mode] = filter.addColumn(group, "adjusted" + mode, ValueType.Double);
            phaseColumns[mode] = filter.addColumn(group, "phase" + mode, ValueType.Double);
            amplitudeColumns[mode] = filter.addColumn(group, "amplitude" + mode, ValueType.Double);
            secondPhaseColumns[mode] = filter.addColumn(group, "secondPhase" + mode, ValueType.Double);
            secondAmplitudeColumns[mode] = filter.addColumn(group, "secondAmplitude" + mode, ValueType.Double);
        }
    }

    // the target becomes a copy of this model: the same schema and selection, and a copy of each node
    public void copyTo(Model target) {
        // The target gets a fresh schema first, so the columns are added in this model's order.
        // The per-mode column indexes are not copied; call reindex on the target.
        target.clear(false);
        for (int i = 0; i < filter.size(); i++) {
            ColumnSpec spec = filter.get(i);
            target.filter.addColumn(spec.group, spec.name, spec.type);
        }
        // Cloned so that the two models do not share one selection array.
        target.selection = selection.clone();
        for (Node node : nodes) {
            Node copy = target.addNode();
            copy.row.values.addAll(node.row.values);
            copy.values.samples.addAll(node.values.samples);
            copy.values.start = node.values.start;
            copy.values.step = node.values.step;
            copy.hasSignal = node.hasSignal;
            copy.history = node.history;
            copy.scaleBase = node.scaleBase;
            copy.scale = node.scale;
            copy.cascade = node.cascade;
            copy.correction.addAll(node.correction);
            copy.id = node.id;
            copy.selected = node.selected;
        }
    }

    public Model duplicate() {
        // Built through copyTo, so everything said there applies here too.
        Model copy = new Model();
        copyTo(copy);
        return copy;
    }
}
