/**
 * The layered near-surface model of the refraction statics: the project's layers over the two station tables, whose
 * columns hold each layer's velocity and base elevation, and the station selected in its views.
 */
public class Config9 {
    public static int flag;

    protected final AppContext context = AppContext.getInstance();
    protected final IndexedFlag selection = new IndexedFlag();

    public int getLayerCount() {
        return context.getRoot().getSeries().getSize();
    }

    public ListEntry getEntry(int layer) {
        return context.getRoot().getSeries().getElementAt(layer);
    }

    // the station-table column of the layer's values of the key
    public String getColumnName(int layer, Key key) {
        // Layer i's velocity uses index i, but its base elevation uses i + 1, because elevation
        // index 0 is the surface that getSurfaceChange reads.
        return key == Key.Velocity ? ColumnKeys.intervalVelocityKey(layer) : ColumnKeys.elevationKey(layer + 1);
    }

    public DataTable getOutputTable() {
        return context.getPrimaryTable();
    }

    public DataTable getProfileTable() {
        return context.getSecondaryTable();
    }

    // the stations of the profile table, where DataSeries reads its primary values
    public int getPrimaryCount() {
        // The profile table is the context's secondary table, so the primary count comes from it.
        return getProfileTable().getRowCount();
    }

    public int getSecondaryCount() {
        // The secondary count comes from the context's primary table.
        return getOutputTable().getRowCount();
    }

    public IndexedFlag getSelection() {
        return selection;
    }

    public TableEvents getHelper() {
        return context.getTableEvents();
    }

    // the range of the surface elevation over the stations of both tables
    public ChangeEvent2 getSurfaceChange() {
        ChangeEvent2 range = new ChangeEvent2();
        for (DataTable table : new DataTable[] { getOutputTable(), getProfileTable() }) {
            int column = table.getColumnIndex(ColumnKeys.elevationKey(0));
            // A table without the surface column adds nothing, so the range can stay empty.
            for (int row = 0; column >= 0 && row < table.getRowCount(); row++) {
                range.include(table.getDouble(row, column));
            }
        }
        return range;
    }

    // every station of both tables takes the value, the column added where a table lacks it
    public void setValue(String column, double value) {
        for (DataTable table : new DataTable[] { getOutputTable(), getProfileTable() }) {
            table.fillColumn(table.addColumn(column, ValueType.Double), value);
        }
    }

    // the value is added to the column at every station of both tables
    public void addValue(String column, double value) {
        for (DataTable table : new DataTable[] { getOutputTable(), getProfileTable() }) {
            int index = table.getColumnIndex(column);
            // A table without the column is left unchanged.
            for (int row = 0; index >= 0 && row < table.getRowCount(); row++) {
                table.setDouble(row, index, table.getDouble(row, index) + value);
            }
        }
    }

    // the mean of the column's values from low to high over the stations of both tables; 0 where there are none
    public double getValue(String column, double low, double high) {
        double sum = 0;
        int count = 0;
        for (DataTable table : new DataTable[] { getOutputTable(), getProfileTable() }) {
            int index = table.getColumnIndex(column);
            for (int row = 0; index >= 0 && row < table.getRowCount(); row++) {
                double value = table.getDouble(row, index);
                // Both bounds are inclusive, and values outside them do not count.
                if (value >= low && value <= high) {
                    sum += value;
                    count++;
                }
            }
        }
        // An empty selection and a true mean of 0 both return 0.
        return count == 0 ? 0 : sum / count;
    }

    // clips the column's values at every station of both tables into the range from low to high, whatever the region
    public void setRange(String column, double low, double high, BoundsRegion region) {
        for (DataTable table : new DataTable[] { getOutputTable(), getProfileTable() }) {
            int index = table.getColumnIndex(column);
            for (int row = 0; index >= 0 && row < table.getRowCount(); row++) {
                // For example, low 2 and high 5 turn 7 into 5 and 1 into 2. When low exceeds high,
                // every value becomes low.
                table.setDouble(row, index, Math.max(low, Math.min(high, table.getDouble(row, index))));
            }
        }
    }
}
