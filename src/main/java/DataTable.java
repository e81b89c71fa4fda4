import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** A named table of typed columns held in memory; rows are added at the end. */
public class DataTable {
    protected String name = "";
    protected final ArrayList<String> columnNames = new ArrayList<>();
    protected final ArrayList<ValueType> columnTypes = new ArrayList<>();
    /**
     * Each row holds one value per column, in column order; addColumn and addRow keep that so.
     */
    protected final ArrayList<ArrayList<Object>> rows = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // the index of the column, added at the end where the table has none of that name
    public int addColumn(String columnName, ValueType type) {
        // An existing name keeps its type; the type passed is ignored.
        if (hasColumn(columnName)) {
            return getColumnIndex(columnName);
        }
        columnNames.add(columnName);
        columnTypes.add(type);
        // Rows already present get the new type's zero, so every row stays full width.
        for (ArrayList<Object> row : rows) {
            row.add(zero(type));
        }
        return columnNames.size() - 1;
    }

    public int addRow() {
        ArrayList<Object> row = new ArrayList<>();
        for (ValueType type : columnTypes) {
            // Text cells start as "", numbers as 0 of their type.
            row.add(zero(type));
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int rowCount() {
        return getRowCount();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    public ValueType getColumnType(int column) {
        return columnTypes.get(column);
    }

    // -1 where the table has no such column
    public int getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public int columnIndex(String columnName) {
        return getColumnIndex(columnName);
    }

    public boolean hasColumn(String columnName) {
        return columnNames.contains(columnName);
    }

    public Object getValue(int row, int column) {
        return rows.get(row).get(column);
    }

    public int getInt(int row, int column) {
        return number(row, column).intValue();
    }

    public double getDouble(int row, int column) {
        return number(row, column).doubleValue();
    }

    public float getFloat(int row, int column) {
        return number(row, column).floatValue();
    }

    /**
     * Any nonzero value, NaN included, is true.
     */
    public boolean getBoolean(int row, int column) {
        return getDouble(row, column) != 0;
    }

    public void setValue(int row, int column, Object value) {
        rows.get(row).set(column, convert(columnTypes.get(column), value));
    }

    public void setInt(int row, int column, int value) {
        setValue(row, column, value);
    }

    public void setDouble(int row, int column, double value) {
        setValue(row, column, value);
    }

    // drops the rows; the columns too where withColumns
    public void clear(boolean withColumns) {
        // Keeping the columns lets later rows take the same layout.
        rows.clear();
        if (withColumns) {
            columnNames.clear();
            columnTypes.clear();
        }
    }

    // writes the table as text: a line of the column names, then a line a row, the values separated by tabs
    public void saveAs(String path) throws IOException {
        // Values are written with their string form; the writer closes even if a write fails.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
            writer.write(String.join("\t", columnNames));
            writer.newLine();
            for (ArrayList<Object> row : rows) {
                for (int c = 0; c < row.size(); c++) {
                    writer.write((c == 0 ? "" : "\t") + row.get(c));
                }
                writer.newLine();
            }
        }
    }

    public void setFloat(int row, int column, float value) {
        setValue(row, column, value);
    }

    // every row of the column takes the value
    public void fillColumn(int column, double value) {
        for (int row = 0; row < rows.size(); row++) {
            setValue(row, column, value);
        }
    }

    // whether the table has changes not yet written out
    protected boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    // whether the table's cells may be edited where a table view shows them
    protected boolean editing;

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    // the cell holds no value
    public boolean isNull(int row, int column) {
        return getValue(row, column) == null;
    }

    // finds the row of each value of the first column (the station number)
    public IndexMap buildIndex() {
        IndexMap index = new IndexMap();
        for (int row = 0; row < rows.size(); row++) {
            // Throws when a first-column cell is not numeric text, an empty Text cell included.
            index.put(getInt(row, 0), row);
        }
        return index;
    }

    // the column's values widen the range; a table without the column leaves it as it is
    public void getRange(String columnName, ChangeEvent2 range) {
        int column = getColumnIndex(columnName);
        for (int row = 0; column >= 0 && row < rows.size(); row++) {
            range.include(getDouble(row, column));
        }
    }

    // adds the rows from first on, count at most, to the end of the target, with the columns it lacks
    public void loadRows(DataTable target, long first, int count) {
        // Columns match by name; a column the target already has keeps its type, and values are
        // converted to it.
        int[] columns = new int[getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = target.addColumn(getColumnName(c), getColumnType(c));
        }
        // The sum is a long, so it cannot overflow; first 10, count 5 over 12 rows copies rows 10
        // and 11.
        for (long row = first; row < first + count && row < getRowCount(); row++) {
            int added = target.addRow();
            for (int c = 0; c < columns.length; c++) {
                target.setValue(added, columns[c], getValue((int) row, c));
            }
        }
    }

    private Number number(int row, int column) {
        Object value = getValue(row, column);
        // Non-numeric objects are parsed from their text, so "3.7" read by getInt gives 3.
        return value instanceof Number ? (Number) value : Double.valueOf(value.toString());
    }

    private static Object zero(ValueType type) {
        // Text never takes convert's numeric path, which would parse "".
        return type == ValueType.Text ? "" : convert(type, 0);
    }

    private static Object convert(ValueType type, Object value) {
        // Text stores the string form of any value, null as "null".
        if (type == ValueType.Text) {
            return String.valueOf(value);
        }
        // Text is trimmed before parsing; parse failures throw.
        Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());
        switch (type) {
        case Int:
            // Narrowing truncates toward zero and wraps: 2.9 becomes 2, -2.9 becomes -2, and 40000
            // as Short becomes -25536.
            return n.intValue();
        case Short:
            return n.shortValue();
        case Float:
            return n.floatValue();
        default:
            return n.doubleValue();
        }
    }
}
