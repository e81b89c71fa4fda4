import java.util.ArrayList;

/** The project's trace table: one row a trace, read by long row numbers and loaded into Models. */
public class Table extends DataTable {
    /**
     * The long row is narrowed to int, so these long overloads reach only rows up to
     * Integer.MAX_VALUE.
     */
    public int getInt(long row, int column) {
        return getInt((int) row, column);
    }

    public float getFloat(long row, int column) {
        return getFloat((int) row, column);
    }

    public double getDouble(long row, int column) {
        return getDouble((int) row, column);
    }

    public void setValue(long row, int column, Object value) {
        setValue((int) row, column, value);
    }

    // tells the open windows that the table's values have changed
    public void flush() {
        AppContext.getInstance().getTableEvents().columnChanged(this, null);
    }

    // adds the row as a Node of the model, its columns grouped under this table's name
    public void load(Model model, long row) {
        Node node = model.addNode();
        for (int c = 0; c < getColumnCount(); c++) {
            // Called for every row and column; the returned index, not c, places the value in the
            // node's row.
            int index = model.getFilter().addColumn(name, getColumnName(c), getColumnType(c));
            // Every column is stored as a double, whatever its type.
            node.getRow().setDouble(index, getDouble((int) row, c));
        }
    }

    /**
     * Loads the first count entries of rows; count must not exceed the list's size.
     */
    public void select(Model model, IndexList2 rows, int count) {
        for (int i = 0; i < count; i++) {
            load(model, rows.get(i));
        }
    }

    /**
     * Stored through setValue, so the float is boxed as a Float.
     */
    public void setFloat(long row, int column, float value) {
        setValue((int) row, column, value);
    }

    public boolean hasColumnOfType(ValueType type) {
        return columnTypes.contains(type);
    }

    // the names of the columns that begin with the prefix
    public ArrayList<String> getNames(String prefix) {
        ArrayList<String> names = new ArrayList<>();
        for (String name : columnNames) {
            if (name.startsWith(prefix)) {
                names.add(name);
            }
        }
        return names;
    }
}
