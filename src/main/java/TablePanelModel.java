/*
 * Serves rows of two entries, name and value, to a table. getValueAt indexes the stored array
 * directly, so every row must hold at least two elements.
 */
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;

/** The two-column rows (name, value) shown in a TableScrollPane. */
public class TablePanelModel extends AbstractTableModel {
    final TableScrollPane owner;
    protected final ArrayList<Object[]> rows = new ArrayList<>();

    public TablePanelModel(TableScrollPane owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
