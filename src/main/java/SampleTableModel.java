/*
 * Passes row count, column count, names and cell reads straight to the DataTable; cells are
 * editable only while the table reports editing, and an accepted edit is written back and
 * announced to listeners.
 */
import javax.swing.table.AbstractTableModel;

/** A JTable's view of a DataTable's rows; its cells can be edited while the table allows editing. */
public class SampleTableModel extends AbstractTableModel {
    protected final DataTable table;

    public SampleTableModel(DataTable table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return table.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return table.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return table.getValue(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return table.isEditing();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            table.setValue(row, column, value);
            // Fired only after setValue succeeds; on an exception the error is logged and no
            // listener is told, so the view keeps showing the old value.
            fireTableCellUpdated(row, column);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
