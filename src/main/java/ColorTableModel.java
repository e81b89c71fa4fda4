/*
 * A four-column Swing table model that keeps each row as one array. setRecord rebuilds the rows
 * from the model's schema and refreshes the whole table. Each cell edit writes into its row's
 * array, updates that cell, then fires the notifier.
 */
import java.awt.Color;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;

/** One row a column of a model's schema: its name, colour, marker and whether it is shown. Edits are told through the notifier. */
public class ColorTableModel extends AbstractTableModel {
    protected final Notifier2 notifier = new Notifier2();
    protected final ArrayList<Object[]> rows = new ArrayList<>();

    public static ColorTableModel create() {
        return new ColorTableModel();
    }

    public Notifier2 getNotifier() {
        return notifier;
    }

    public void setRecord(Model model) {
        rows.clear();
        Filter schema = model.getSchema();
        for (int i = 0; i < schema.size(); i++) {
            // Hues step evenly around the wheel without returning to the first: with 4 columns
            // they are 0, 0.25, 0.5 and 0.75.
            float hue = i / (float) Math.max(1, schema.size());
            rows.add(new Object[] { schema.get(i).name, Color.getHSBColor(hue, 1f, 0.9f), MarkerShape.FilledOval, Boolean.TRUE });
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return new Class<?>[] { String.class, Color.class, MarkerShape.class, Boolean.class }[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The name column (0) stays read-only, while the colour, marker and shown flag can be
        // edited.
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        rows.get(row)[column] = value;
        fireTableCellUpdated(row, column);
        // Listeners get this model as the source and no payload.
        notifier.fireEvent(this, null);
    }
}
