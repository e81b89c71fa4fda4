/** Tells the program that a table column has changed, so that the open windows show it. */
public class TableEvents {
    public void columnChanged(DataTable table, String column) {
        AppContext.getInstance().tablesChanged();
        // With no desktop only the refresh is skipped; the context is told either way.
        if (App.getDesktop() != null) {
            App.getDesktop().refresh();
        }
    }
}
