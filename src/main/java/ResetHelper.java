/** Brings every killed trace back: the trace table's kill marks that FilterRunner sets are cleared. */
public class ResetHelper {
    public void run() {
        try {
            Table table = AppContext.getInstance().db().getTable();
            // A table that was never filtered has no kill column, so there is nothing to clear.
            if (!table.hasColumn(FilterRunner.KILLED_COLUMN)) return;
            table.fillColumn(table.getColumnIndex(FilterRunner.KILLED_COLUMN), 0);
            table.flush();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
