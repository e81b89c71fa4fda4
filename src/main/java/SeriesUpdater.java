/**
 * Copies one numeric node attribute into a column of the primary table (applyLowCurve) or the
 * secondary table (applyHighCurve), then has the shared CalcParams rebuild. Both methods walk
 * nodes in order and map each node id to a table row through the matching index map. They write
 * only values strictly between -3000 and 3000, and record each write through getResults(). The
 * name, description and unit come from the string table S, which the static initializer fills
 * once.
 */
public class SeriesUpdater extends DebugFlags implements Labeled {

    public SeriesUpdater() {
        super(2000);
    }

    @Override
    public String getName() {
        return S[6];
    }

    @Override
    public String getDescription() {
        return S[0];
    }

    @Override
    public String getUnit() {
        return S[5];
    }

    @Override
    public boolean isVisible() {
        // Always reports itself as visible.
        return true;
    }

    @Override
    public void applyLowCurve() {
        try {
            // With no nodes there is nothing to copy, and no rebuild is requested.
            if (nodes.getNodeCount() < 1)
                return;
            AppContext modelContext = AppContext.getInstance();
            CalcParams params = modelContext.getCalcParams();

            // Unless UpdateFlags.active is set, a missing CalcParams skips the whole update,
            // including the rebuild.
            if (UpdateFlags.active || params != null) {
                ResultList results = params.pointResults;

                // The attribute position is looked up once in the node schema by the pair S[4],
                // S[3] and is read the same way for every node.
                int valueField = nodes.getSchema().indexOf(S[4],
                        S[3]);
                IndexMap indexMap = modelContext.getPrimaryIndexMap();
                DataTable table = modelContext
                        .getPrimaryTable();
                int fieldIndex = table.columnIndex(S[1]);

                for (int pos = 0; pos < nodes.getNodeCount(); pos++) {
                    Node node = nodes.getNode(pos);
                    // Each node id is mapped to a row of the primary table; the value is written
                    // into that row's S[1] column.
                    int index = indexMap.get(node.id);
                    double value = node.getAttributes().getDouble(valueField);

                    // If UpdateFlags.active is set at this point, the method returns before
                    // writing this node and skips params.rebuild().
                    if (UpdateFlags.active)
                        return;

                    // The range is open: 2999.5 is written, but 3000.0 and -3000.0 are skipped,
                    // and so is NaN.
                    if (value > -3000 && value < 3000) {
                        table.setValue(index, fieldIndex, value);
                        // Each accepted write is recorded under S[7] with column name S[1], the
                        // node id and the value.
                        getResults().record(S[7], S[1], node.id,
                                value);
                    }

                    // Unlike the return above, a break here still reaches params.rebuild() for the
                    // values already written.
                    if (UpdateFlags.active)
                        break;
                }
                // The rebuild runs once after the loop, so it sees all values written in this pass
                // together.
                params.rebuild();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Follows the same steps as applyLowCurve, but against the secondary table and index map, and
     * records writes under S[2].
     */
    @Override
    public void applyHighCurve() {
        try {
            if (nodes.getNodeCount() < 1)
                return;
            AppContext modelContext = AppContext.getInstance();
            CalcParams params = modelContext.getCalcParams();

            if (UpdateFlags.active || params != null) {
                ResultList results = params.markerResults;

                int valueField = nodes.getSchema().indexOf(S[4],
                        S[3]);
                IndexMap indexMap = modelContext.getSecondaryIndexMap();
                DataTable table = modelContext
                        .getSecondaryTable();
                int fieldIndex = table.columnIndex(S[1]);

                for (int pos = 0; pos < nodes.getNodeCount(); pos++) {
                    Node node = nodes.getNode(pos);
                    int index = indexMap.get(node.id);
                    double value = node.getAttributes().getDouble(valueField);

                    if (UpdateFlags.active)
                        return;

                    // Uses the same open range as applyLowCurve: values of exactly ±3000 are not
                    // written.
                    if (value > -3000 && value < 3000) {
                        table.setValue(index, fieldIndex, value);
                        getResults().record(S[2], S[1], node.id,
                                value);
                    }
                    if (UpdateFlags.active)
                        break;
                }
                // Rebuilds once after all secondary-table writes, matching applyLowCurve.
                params.rebuild();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
    private static final String[] S = new String[8];
    static {
        // Fills S[0] to S[7] in eight passes. The default case handles the first pass and moves to
        // slot 1. Each numbered case writes its slot and moves on by one. Case 6 writes slot 7 and
        // leaves the loop.
        String[] target = S;
        int step = -1;
        String text = "";
        int slot = 0;
        while (true) {
            // entries are stored XOR-masked with a repeating five-value key
            char[] chars = text.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            text = new String(chars).intern();
            switch (step) {
                case 0: {
                    target[slot]=text;
                    target=S;
                    slot=2;
                    step=1;
                    text="";
                    continue;
                }
                case 1: {
                    target[slot]=text;
                    target=S;
                    slot=3;
                    step=2;
                    text="";
                    continue;
                }
                case 2: {
                    target[slot]=text;
                    target=S;
                    slot=4;
                    step=3;
                    text="";
                    continue;
                }
                case 3: {
                    target[slot]=text;
                    target=S;
                    slot=5;
                    step=4;
                    text="";
                    continue;
                }
                case 4: {
                    target[slot]=text;
                    target=S;
                    slot=6;
                    step=5;
                    text="";
                    continue;
                }
                case 5: {
                    target[slot]=text;
                    target=S;
                    slot=7;
                    step=6;
                    text="";
                    continue;
                }
                case 6: {
                    target[slot]=text;
                    break;
                }
                default: {
                    target[slot]=text;
                    target=S;
                    slot=1;
                    step=0;
                    text="";
                    continue;
                }
            }
            break;
        }
    }
}
