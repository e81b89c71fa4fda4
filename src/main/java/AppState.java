/**
 * Shared static state. load assigns dataset only after the whole loop succeeds, so after a failure
 * the old dataset stays while the column indexes may already be new.
 */
public class AppState {
    public static boolean stopped = false;
    public static int flag;

    // the observations SpeedCheckTask reads, the highest session (layer) code among them and the columns it reads
    public static Dataset dataset;
    public static int maxSession;
    public static int speedCodeColumn;
    public static int timeColumn;
    public static int distanceColumn;
    public static int flagColumn;
    public static int xColumn;
    public static int yColumn;
    // the grid the speed check gathers its samples in, and the two views of each session's result
    public static ValueConfig valueConfig = new ValueConfig();
    public static LayerGridView firstView = new LayerGridView();
    public static LayerGridView secondView = new LayerGridView();

    // the trace table's rows, the layer as the session code, with the time, the distance (the size of FitJob's
    // Offset), the kill flag of FilterRunner and the bin; a column the trace table lacks reads 0
    public static void load(AppContext context) {
        try {
            Table traces = context.db().getTable();
            Dataset rows = new Dataset("", traces.getName(), traces, 8);
            rows.write(traces);
            speedCodeColumn = rows.addColumn(ColumnKeys.LAYER, ValueType.Int);
            timeColumn = rows.addColumn(ColumnKeys.TIME, ValueType.Double);
            distanceColumn = rows.addColumn("Offset", ValueType.Double);
            flagColumn = rows.addColumn(FilterRunner.KILLED_COLUMN, ValueType.Int);
            xColumn = rows.addColumn(ColumnKeys.BIN_X, ValueType.Int);
            yColumn = rows.addColumn(ColumnKeys.BIN_Y, ValueType.Int);
            // maxSession starts at 0, so negative layer codes never raise it.
            maxSession = 0;
            for (int i = 0; i < rows.getRowCount(); i++) {
                maxSession = Math.max(maxSession, rows.getInt(i, speedCodeColumn));
                // Distances are stored as absolute values, so an offset of -250 becomes 250.
                rows.setDouble(i, distanceColumn, Math.abs(rows.getDouble(i, distanceColumn)));
            }
            dataset = rows;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
