import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The trace-header schema: the header fields, each a named column of a group with its byte position and type in the
 * 240-byte SEG-Y trace header, the type of its model column and how its value is scaled. It carries the values between
 * the header rows of a model and the trace headers, and gives the fields' records of the SEG-Y text header.
 */
public class Messages {
    protected final ArrayList<Column> columns = new ArrayList<>();
    /**
     * Ids start at 1 and only grow, so a removed id is never handed out again.
     */
    protected int nextId = 1;
    // each field's column in the schema of the model in hand, set by configure
    protected int[] schemaColumns = new int[0];

    // a field of the group stored at the byte position in the given type, its model column of the value type; scaled
    // as fill says, offset being the factor where it divides
    public void addColumn(String group, String name, ValueType type, ValueType valueType, int index, Fill fill,
            int offset) {
        // Nothing checks for duplicates; use contains first.
        Column column = new Column();
        column.id = nextId++;
        column.group = group;
        column.name = name;
        column.type = type;
        column.valueType = valueType;
        column.index = index;
        column.fill = fill;
        column.offset = offset;
        columns.add(column);
    }

    public boolean contains(String group, String name) {
        return getColumn(group, name) != null;
    }

    // the field of the group and name, null where there is none
    public Column getColumn(String group, String name) {
        for (Column column : columns) {
            if (column.group.equals(group) && column.name.equals(name)) {
                return column;
            }
        }
        return null;
    }

    public void removeColumn(String group, int id) {
        // Only the given group is affected. schemaColumns keeps matching by position only after
        // configure runs again.
        columns.removeIf(column -> column.group.equals(group) && column.id == id);
    }

    // the names of the group's fields, in the order they were added
    public ArrayList<String> getColumnNames(String group) {
        ArrayList<String> names = new ArrayList<>();
        for (Column column : columns) {
            if (column.group.equals(group)) {
                names.add(column.name);
            }
        }
        return names;
    }

    // finds each field's column in the schema, adding the ones it lacks
    public void configure(Filter schema) {
        // Parallel to columns: entry i is field i's index in the schema.
        schemaColumns = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            schemaColumns[i] = schema.addColumn(column.group, column.name, column.valueType);
        }
    }

    // the 240 bytes of the header are cleared, then each field's value is put at its position
    public void writeTraceHeader(Row row, ByteBuffer header) {
        // Bytes that no field covers stay zero.
        for (int i = 0; i < 240; i++) {
            header.put(i, (byte) 0);
        }
        // Bounded by both lengths, so fields added since the last configure are skipped.
        for (int i = 0; i < columns.size() && i < schemaColumns.length; i++) {
            Column column = columns.get(i);
            double value = row.getDouble(schemaColumns[i]);
            // The scalar is read from the header as written so far. It takes effect only if the
            // scalar field comes before the coordinate fields; otherwise the header still holds 0
            // there and the scale is 1.
            if (column.fill == Fill.CoordScalar) {
                value /= coordinateScale(header);
            } else if (column.fill == Fill.FactorDivide) {
                // Undone on read: with an offset of 1000, 2.5 is stored as 2500.
                value *= column.offset;
            }
            // Values are written in the buffer's byte order.
            switch (column.type) {
            case Short:
                // A rounded value outside the short range wraps.
                header.putShort(column.index, (short) Math.round(value));
                break;
            case Float:
                header.putFloat(column.index, (float) value);
                break;
            case FloatIBM:
                header.putInt(column.index, SampleConverter.toIbm((float) value));
                break;
            default:
                // Math.round gives a long, and the cast to int keeps only the low 32 bits.
                header.putInt(column.index, (int) Math.round(value));
                break;
            }
        }
    }

    // each field's value is read from its position into the row
    public void readTraceHeader(ByteBuffer header, Row row) {
        for (int i = 0; i < columns.size() && i < schemaColumns.length; i++) {
            Column column = columns.get(i);
            double value;
            switch (column.type) {
            case Short:
                value = header.getShort(column.index);
                break;
            case Float:
                value = header.getFloat(column.index);
                break;
            case FloatIBM:
                value = SampleConverter.fromIbm(header.getInt(column.index));
                break;
            default:
                value = header.getInt(column.index);
                break;
            }
            // Divides where writing multiplied, and the other way round, so a write followed by a
            // read returns the value, up to rounding.
            if (column.fill == Fill.CoordScalar) {
                value *= coordinateScale(header);
            } else if (column.fill == Fill.FactorDivide) {
                value /= column.offset;
            }
            row.setDouble(schemaColumns[i], value);
        }
    }

    // the SEG-Y coordinate scalar of bytes 71-72: a multiplier, or a divisor where negative; 0 stands for 1
    private static double coordinateScale(ByteBuffer header) {
        // The index is zero-based, so 70 means bytes 71-72. A scalar of -100 gives 0.01, and 10
        // gives 10.
        short scalar = header.getShort(70);
        if (scalar == 0) {
            return 1.0;
        }
        return scalar > 0 ? scalar : -1.0 / scalar;
    }

    public int getRecordCount() {
        return columns.size();
    }

    // the field's 40-byte record of the text header: group, name, byte position and type
    public FieldDescriptor getRecord(int i) {
        Column column = columns.get(i);
        FieldDescriptor record = new FieldDescriptor();
        // The record's name holds the group and its label holds the field name.
        record.name = column.group;
        record.label = column.name;
        record.number = column.index;
        record.type = column.type;
        return record;
    }
}
