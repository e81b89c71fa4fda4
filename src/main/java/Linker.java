/** Joins the station tables to the nodes of a model: each node takes the values of its station's row. */
public class Linker {
    // joins both station tables
    public static void link(Model model) {
        AppContext app = AppContext.getInstance();
        link(model, app.getPrimaryTable());
        link(model, app.getSecondaryTable());
    }

    // the table's number columns join the model's schema under the table's name; a node's station is the row whose
    // first column (the station number) holds the node's value in the model column of the same name
    public static void link(Model model, DataTable stations) {
        // A table with no columns has no key and adds nothing.
        if (stations.getColumnCount() == 0) {
            return;
        }
        Filter schema = model.getSchema();
        String keyName = stations.getColumnName(0);
        int keyColumn = -1;
        // The first matching column wins. Columns grouped under the table's own name, the group
        // addColumn gets below, are passed over.
        for (int i = 0; i < schema.size() && keyColumn < 0; i++) {
            ColumnSpec spec = schema.get(i);
            if (keyName.equals(spec.name) && !stations.getName().equals(spec.group)) {
                keyColumn = spec.index;
            }
        }
        if (keyColumn < 0) {
            return;
        }
        IndexMap stationRows = new IndexMap();
        for (int row = 0; row < stations.getRowCount(); row++) {
            // Station numbers come from column 0 as integers.
            stationRows.put(stations.getInt(row, 0), row);
        }
        int[] columns = new int[stations.getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            // Text columns get -1 and are not joined. The key column is joined too when it holds
            // numbers.
            columns[c] = stations.getColumnType(c) == ValueType.Text ? -1
                    : schema.addColumn(stations.getName(), stations.getColumnName(c), stations.getColumnType(c));
        }
        for (int n = 0; n < model.getNodeCount(); n++) {
            Row row = model.getNode(n).getRow();
            int stationRow = stationRows.get(row.getInt(keyColumn));
            // A negative row means no station has the node's number. Such a node keeps its values.
            if (stationRow < 0) {
                continue;
            }
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] >= 0) {
                    row.setDouble(columns[c], stations.getDouble(stationRow, c));
                }
            }
        }
    }
}
