import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * A table kept in a binary file: the value size (4 or 8 bytes for a floating point value), the columns with their
 * types, the row count, then the values row by row.
 */
public class Dataset extends DataTable {
    protected final String path;
    protected int valueSize;

    // a new dataset with the columns of the table and no rows yet; nothing is written before save
    public Dataset(String path, String name, DataTable columns, int valueSize) {
        this.path = path;
        this.valueSize = valueSize;
        setName(name);
        for (int c = 0; c < columns.getColumnCount(); c++) {
            addColumn(columns.getColumnName(c), columns.getColumnType(c));
        }
    }

    // the dataset saved at the path
    public Dataset(String path, String name) throws IOException {
        this.path = path;
        setName(name);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            // The header is read in the order save writes it: value size, column count, each
            // column's name then type name, then row count.
            valueSize = in.readInt();
            int columnCount = in.readInt();
            for (int c = 0; c < columnCount; c++) {
                String columnName = in.readUTF();
                // The type is stored as its enum constant name, so a file holding a name that is
                // no longer a ValueType constant fails here with IllegalArgumentException.
                addColumn(columnName, ValueType.valueOf(in.readUTF()));
            }
            int rowCount = in.readInt();
            for (int r = 0; r < rowCount; r++) {
                ArrayList<Object> row = new ArrayList<>();
                // Exactly one value is read per column, in column order.
                for (ValueType type : columnTypes) {
                    row.add(read(in, type));
                }
                rows.add(row);
            }
        }
    }

    // the dataset's rows become those of the table, which has the dataset's columns
    public void write(DataTable table) {
        // Clearing first makes write replace the rows, where append alone adds to them.
        rows.clear();
        append(table);
    }

    // the table's rows, in the dataset's columns, are added at the end
    public void append(DataTable table) {
        for (int r = 0; r < table.getRowCount(); r++) {
            ArrayList<Object> row = new ArrayList<>();
            // Columns are matched by position, not by name, and only the dataset's column count is
            // taken from each table row.
            for (int c = 0; c < getColumnCount(); c++) {
                row.add(table.getValue(r, c));
            }
            rows.add(row);
        }
    }

    // writes the file; the log, where there is one, is told the path
    public void save(Logger log) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            out.writeInt(valueSize);
            out.writeInt(getColumnCount());
            for (int c = 0; c < getColumnCount(); c++) {
                out.writeUTF(getColumnName(c));
                out.writeUTF(getColumnType(c).name());
            }
            out.writeInt(getRowCount());
            for (ArrayList<Object> row : rows) {
                // Each row writes as many values as it holds, while loading reads one per column,
                // so every row must hold exactly getColumnCount values.
                for (int c = 0; c < row.size(); c++) {
                    write(out, getColumnType(c), row.get(c));
                }
            }
        }
        // Reached only after the stream has closed without an exception, so the path is logged
        // only for a completed write.
        if (log != null) {
            log.info(path);
        }
    }

    private void write(DataOutputStream out, ValueType type, Object value) throws IOException {
        switch (type) {
        case Int:
            out.writeInt(((Number) value).intValue());
            break;
        case Short:
            out.writeShort(((Number) value).shortValue());
            break;
        case Float:
        case Double:
            // Float and Double columns share the stored width: a value size of 8 writes a double,
            // and any other value size writes a 4-byte float.
            if (valueSize == 8) {
                out.writeDouble(((Number) value).doubleValue());
            } else {
                out.writeFloat(((Number) value).floatValue());
            }
            break;
        default:
            // Every other type is stored as text, and a null value becomes the text "null".
            out.writeUTF(String.valueOf(value));
        }
    }

    private Object read(DataInputStream in, ValueType type) throws IOException {
        switch (type) {
        case Int:
            return in.readInt();
        case Short:
            return in.readShort();
        case Float:
            // The width must match the one save chose from valueSize, or every later value is read
            // out of step.
            return valueSize == 8 ? (float) in.readDouble() : in.readFloat();
        case Double:
            return valueSize == 8 ? in.readDouble() : (double) in.readFloat();
        default:
            return in.readUTF();
        }
    }
}
