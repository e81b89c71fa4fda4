/*
 * Opens a frame titled with the table's name that shows the table through a SampleTableModel.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A window that shows a table's rows in a JTable, read-only. */
public class TableView extends JFrame {
    protected final DataTable table;
    protected final JTable grid = new JTable();

    public TableView(DataTable table) {
        super(table.getName());
        this.table = table;
        try {
            grid.setModel(new SampleTableModel(table));
            getContentPane().add(new JScrollPane(grid));
            // Closing the window disposes it.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(800, 600);
            setLocationRelativeTo(App.getInstance());
            // If the setup fails, the error is logged and the frame may stay hidden.
            setVisible(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
