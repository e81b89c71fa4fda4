/** A task that adds a constant offset to every value of one column of the trace table. */
public class OffsetRequest extends PersistentItem {
    public String fieldName;
    public double offset;

    @Override
    public boolean accepts(StatusListener listener) {
        try {
            Table table = AppContext.getInstance().db().getTable();
            int column = table.getColumnIndex(fieldName);
            int count = table.getRowCount();
            for (int row = 0; row < count; row++) {
                table.setValue(row, column, table.getDouble(row, column) + offset);
                // Reports at row 0 and at every 100000th row, so 250000 rows give 0, 40 and 80
                // percent; 100 is never sent from here.
                if (row % 100000 == 0) {
                    listener.setProgress(100.0 * row / count);
                }
            }
            table.flush();
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            description = e.getMessage();
            visible = true;
            return false;
        }
    }
}
