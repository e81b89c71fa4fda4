/*
 * Builds, sizes and shows the dialog in its constructor, owned by the application window and modal
 * as asked. The grid's model reads the trace table on every call, through column positions
 * gathered once.
 */
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a list in a dialog, opened at once: for Picks, every trace of the trace table with the values of its pick
 * (Float) columns.
 */
public class ListDialog extends JDialog {
    public ListDialog(ListType type, boolean modal) {
        super(App.getInstance(), modal);
        try {
            Table table = AppContext.getInstance().db().getTable();
            // Float column positions in table order: if columns 2 and 5 are Float, grid column 0
            // shows table column 2 and grid column 1 shows column 5; columns added later are not
            // shown.
            ArrayList<Integer> columns = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (table.getColumnType(c) == ValueType.Float) {
                    columns.add(c);
                }
            }
            JTable grid = new JTable(new AbstractTableModel() {
                @Override
                public int getRowCount() {
                    return table.getRowCount();
                }

                @Override
                public int getColumnCount() {
                    return columns.size();
                }

                @Override
                public String getColumnName(int column) {
                    return table.getColumnName(columns.get(column));
                }

                @Override
                public Object getValueAt(int row, int column) {
                    return table.getValue(row, columns.get(column));
                }
            });
            getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
            setSize(600, 400);
            setLocationRelativeTo(getOwner());
            // When the dialog is modal, this call blocks until it closes.
            setVisible(true);
        } catch (Exception e) {
            // Any failure is only logged; one raised before setVisible leaves the dialog unshown.
            ErrorLog.log(e);
        }
    }
}
