/** The project's data: its trace table. */
public class ProjectData {
    protected Table table = new Table();
    protected final Catalog catalog = new Catalog();

    public Table getTable() {
        return table;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    // adds the trace table's rows whose value in the column lies from first to last to the model
    public void load(Model model, String column, int first, int last) {
        // Both bounds are inclusive, so first above last loads nothing. Rows are loaded in table
        // order.
        int c = table.getColumnIndex(column);
        for (int row = 0; row < table.getRowCount(); row++) {
            int value = table.getInt(row, c);
            if (value >= first && value <= last) {
                table.load(model, row);
            }
        }
    }
}
