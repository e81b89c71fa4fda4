/**
 * The data the network and trend tasks share: the two node networks with the observations between them, and the
 * geometry of the trace table's rows, with the column of each value; load fills them from the project's tables.
 */
public class Columns {
    public static NodeNetwork firstNetwork = new NodeNetwork();
    public static NodeNetwork secondNetwork = new NodeNetwork();
    // the observed times (ms) between a node of the first and a node of the second network, a row each, and the
    // number of layers they belong to
    public static Dataset observations;
    /**
     * the highest layer number in the trace table, set by load
     */
    public static int epochCount;
    public static int valueColumn;
    public static int epochColumn;
    public static int firstNodeColumn;
    public static int secondNodeColumn;
    // the position and depth of each trace, row for row with the trace table
    public static Table geometry;
    public static int xColumn;
    public static int yColumn;
    public static int depthColumn;

    // the observed time of the row less the time the networks give it (ms): the delays at both nodes and the time
    // along the refractor; NaN where the row's layer or time lies outside what the network adjustment uses
    public static float residual(int row) {
        // row is a row of observations, which holds only the traces with both stations known;
        // rowColumn gives the matching trace-table row
        float obs = observations.getFloat(row, valueColumn);
        int epoch = observations.getInt(row, epochColumn);
        // only layers 1 to epochCount and times from 5.1 up to but not including 6000 ms are used
        if (epoch < 1 || epoch > epochCount || obs < 5.1f || obs >= 6000) {
            return Float.NaN;
        }
        int firstNode = observations.getInt(row, firstNodeColumn);
        int secondNode = observations.getInt(row, secondNodeColumn);
        double dx = secondNetwork.x[secondNode] - firstNetwork.x[firstNode];
        double dy = secondNetwork.y[secondNode] - firstNetwork.y[firstNode];
        // the 1e-10 keeps the distance above zero where the two nodes coincide
        double distance = Math.sqrt(1e-10 + dx * dx + dy * dy);
        double angle = Math.atan2(dy, dx);
        // distance over the mean of the two nodes' scales, in ms: distance 1500 with scales 2000
        // and 4000 gives a mean of 3000 and 500 ms
        float refractorTime = 1000f * (float) distance / (0.5f * (firstNetwork.getScale(epoch, firstNode) + secondNetwork.getScale(epoch, secondNode)));
        // negative delays count as 0
        float firstDelay = Math.max(firstNetwork.getBias(epoch, firstNode, angle, false, false), 0);
        float secondDelay = Math.max(secondNetwork.getBias(epoch, secondNode, angle, false, false), 0);
        // offsets is indexed by the layer itself, so each node's offsets need epochCount + 1
        // entries
        return obs + firstNetwork.offsets[firstNode][epoch] - secondDelay - firstDelay - refractorTime;
    }

    // the rows the balancing task checks, each with its layer, the nodes of both networks, the observed time, the
    // distance and angle between the nodes, and the trace-table row it came from
    public static Table table;
    public static int layerColumn;
    public static int killedColumn;
    public static int distanceColumn;
    public static int angleColumn;
    public static int primaryIndexColumn;
    public static int secondaryIndexColumn;
    public static int timeColumn;
    public static int rowColumn;

    // the networks from the station tables; from the trace table (a row a trace, with its source and receiver
    // station numbers, layer and time) the highest layer as the layer count, and a row each for the traces whose two
    // stations are both in the station tables, as the observations and the balancing rows; the trace table itself as
    // the geometry (FilterRunner's position columns X and Y)
    public static void load(AppContext context) {
        try {
            Table traces = context.db().getTable();
            int source = traces.getColumnIndex(ColumnKeys.SOURCE);
            int receiver = traces.getColumnIndex(ColumnKeys.RECEIVER);
            int layer = traces.getColumnIndex(ColumnKeys.LAYER);
            int time = traces.getColumnIndex(ColumnKeys.TIME);
            // a column the trace table lacks gives a negative index, and value then reads 0 for
            // every row
            int killed = traces.getColumnIndex(FilterRunner.KILLED_COLUMN);
            epochCount = 0;
            for (int i = 0; i < traces.getRowCount(); i++) {
                // layers are truncated to int before the maximum is taken
                epochCount = Math.max(epochCount, (int) value(traces, i, layer));
            }
            firstNetwork.load(context.getPrimaryTable());
            secondNetwork.load(context.getSecondaryTable());
            Table rows = new Table();
            // the order of these names fixes the column numbers assigned below and the order of
            // the values array
            for (String name : new String[] { "layer", "killed", "time", "distance", "angle", "first", "second", "row" }) {
                rows.addColumn(name, ValueType.Double);
            }
            // the observations and the balancing rows are one table, so each pair of column fields
            // names the same column
            layerColumn = epochColumn = 0;
            killedColumn = 1;
            timeColumn = valueColumn = 2;
            distanceColumn = 3;
            angleColumn = 4;
            primaryIndexColumn = firstNodeColumn = 5;
            secondaryIndexColumn = secondNodeColumn = 6;
            rowColumn = 7;
            for (int i = 0; i < traces.getRowCount(); i++) {
                int first = context.getPrimaryIndexMap().get((int) value(traces, i, source));
                int second = context.getSecondaryIndexMap().get((int) value(traces, i, receiver));
                // a trace is kept only where both map results are non-negative
                if (first >= 0 && second >= 0) {
                    double a = secondNetwork.x[second] - firstNetwork.x[first];
                    double b = secondNetwork.y[second] - firstNetwork.y[first];
                    // the same distance and angle as residual works out, from the first node to
                    // the second, but without the 1e-10; i keeps the source row
                    double[] values = { value(traces, i, layer), value(traces, i, killed), value(traces, i, time),
                            Math.sqrt(a * a + b * b), Math.atan2(b, a), first, second, i };
                    int r = rows.addRow();
                    for (int c = 0; c < values.length; c++) {
                        rows.setDouble(r, c, values[c]);
                    }
                }
            }
            table = rows;
            // 8 is the number of columns in rows
            observations = new Dataset("", traces.getName(), rows, 8);
            observations.write(rows);
            geometry = traces;
            xColumn = traces.getColumnIndex("X");
            yColumn = traces.getColumnIndex("Y");
            depthColumn = traces.getColumnIndex(ColumnKeys.DEPTH);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // the table's value, 0 where the table has no such column
    static double value(DataTable table, int row, int column) {
        return column < 0 ? 0 : table.getDouble(row, column);
    }
}
