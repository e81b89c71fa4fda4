import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The one modal editor of the picks: the trace table's rows, in which the values of the Float (pick) columns can be changed. */
public class PlotManager extends JDialog {
    public boolean changed;

    private static PlotManager instance;

    protected final JTable grid = new JTable();

    /**
     * Made on the first call and reused by every later one.
     */
    public static PlotManager getInstance() {
        if (instance == null) {
            instance = new PlotManager();
        }
        return instance;
    }

    protected PlotManager() {
        // Modal and owned by the main window, so setVisible in open() blocks until the dialog is
        // closed.
        super(App.getInstance(), true);
        getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
        setSize(800, 600);
    }

    // shows the trace table over the parent (the main window where null) until the dialog is closed
    public void open(Component parent) {
        // Cleared before each showing, so only edits made in this showing lead to a flush.
        changed = false;
        Table table = AppContext.getInstance().db().getTable();
        grid.setModel(new SampleTableModel(table) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return table.getColumnType(column) == ValueType.Float;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                super.setValueAt(value, row, column);
                // Any set counts as a change, even one that stores the same value.
                changed = true;
            }
        });
        setLocationRelativeTo(parent == null ? getOwner() : parent);
        setVisible(true);
        // Runs once the modal dialog has closed; the table is written only if a cell was set.
        if (changed) {
            table.flush();
        }
    }
}
