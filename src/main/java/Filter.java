import java.util.ArrayList;

/** The header schema of a Model: its columns, each named by a group and a name, in row order. */
public class Filter {
    protected final ArrayList<ColumnSpec> columns = new ArrayList<>();

    public int size() {
        return columns.size();
    }

    public ColumnSpec get(int i) {
        return columns.get(i);
    }

    // -1 where there is no such column
    public int indexOf(String group, String name) {
        for (ColumnSpec spec : columns) {
            if (spec.group.equals(group) && spec.name.equals(name)) {
                // Returns the stored index, which addColumn sets to the list position, so the two
                // agree for columns added there.
                return spec.index;
            }
        }
        return -1;
    }

    public int getColumnIndex(String group, String name) {
        return indexOf(group, name);
    }

    public boolean contains(String group, String name) {
        return indexOf(group, name) >= 0;
    }

    // the index of the column, added at the end where it is not there yet
    public int addColumn(String group, String name, ValueType type) {
        // An existing group and name returns the old index and keeps the first type given.
        int index = indexOf(group, name);
        if (index >= 0) {
            return index;
        }
        ColumnSpec spec = new ColumnSpec(name, name, type, 0);
        spec.group = group;
        spec.index = columns.size();
        columns.add(spec);
        return spec.index;
    }

    // the type of the column, null where there is no such column
    public ValueType typeOf(String group, String name) {
        int index = indexOf(group, name);
        // The index found is used as the list position.
        return index >= 0 ? columns.get(index).type : null;
    }
}
