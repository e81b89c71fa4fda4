/**
 * Models the first-break time of every trace for three refractors: refractor i arrives at x / aValues[i] plus its
 * intercept time bValues[i] (ms; the first, the direct wave, at 0), and the earliest arrival at the trace's offset is
 * written to the trace table's model time column.
 */
public class MultiFitJob {
    // the refractor velocities (m/s) and intercept times (ms)
    public double[] aValues = new double[3];
    public double[] bValues = new double[3];

    // the listener, where given, is told the progress
    public void run(Table table, StatusListener listener) {
        try {
            int offsetColumn = table.getColumnIndex("Offset");
            int timeColumn = table.addColumn("ModelTime", ValueType.Double);
            int count = table.getRowCount();
            for (int row = 0; row < count; row++) {
                // Offsets are taken as absolute, so negative and positive offsets model alike.
                double x = Math.abs(table.getDouble(row, offsetColumn));
                // Starting at MAX_VALUE lets the first refractor set the time.
                double t = Double.MAX_VALUE;
                for (int i = 0; i < aValues.length; i++) {
                    // The 1000 turns seconds into ms: 1500 m at 1500 m/s with intercept 0 gives
                    // 1000 ms.
                    t = Math.min(t, 1000 * x / aValues[i] + bValues[i]);
                }
                table.setDouble(row, timeColumn, t);
                if (listener != null && row % 100000 == 0) {
                    listener.setProgress(100.0 * row / count);
                }
            }
            table.flush();
        } catch (Exception e) {
            // A failure is logged, not thrown, and the flush is then skipped.
            ErrorLog.log(e);
        }
    }
}
