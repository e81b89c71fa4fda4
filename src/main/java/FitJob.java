/**
 * Models the first-break time of every trace for a velocity that grows linearly with depth, v = a0 + gamma * z: the
 * time of the diving wave at the trace's offset, in ms, is written to the trace table's model time column.
 */
public class FitJob {
    // the velocity at the surface (m/s) and its growth with depth (1/s)
    public double a0;
    public double gamma;

    // the listener, where given, is told the progress
    public void run(Table table, StatusListener listener) {
        try {
            int offsetColumn = table.getColumnIndex("Offset");
            int timeColumn = table.addColumn("ModelTime", ValueType.Double);
            int count = table.getRowCount();
            for (int row = 0; row < count; row++) {
                // The offset's sign is dropped, so both sides of a source give the same time.
                double x = Math.abs(table.getDouble(row, offsetColumn));
                double q = gamma * x / (2 * a0);
                // The result is t = (2 / gamma) asinh(gamma x / (2 a0)); for a0 = 2000, gamma = 1
                // and x = 4000, q = 1 and t is about 1.763 s, stored as 1763 ms. Gamma must be
                // nonzero, since at 0 the result is NaN.
                double t = 2 / gamma * Math.log(q + Math.sqrt(q * q + 1));
                table.setDouble(row, timeColumn, 1000 * t);
                // Progress is reported every 100000 rows.
                if (listener != null && row % 100000 == 0) {
                    listener.setProgress(100.0 * row / count);
                }
            }
            table.flush();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
