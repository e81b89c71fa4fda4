import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The base of the panels that write a value per node into the station tables: a factor field, an action for each
 * table and the log of the values written.
 */
public abstract class DebugFlags extends JPanel {
    protected final int id;
    // the nodes the actions work on: a node a station of the station tables as they are when the tool opens
    protected Model nodes = new Model();
    protected final JTextField parameter = new JTextField(6);
    protected final ChangeLog results = new ChangeLog();
    // the layer whose column the actions write
    protected int channel;

    public DebugFlags(int id) {
        super(new BorderLayout());
        this.id = id;
        JPanel controls = new JPanel();
        JButton lowButton = new JButton("Apply low curve");
        lowButton.addActionListener(e -> applyLowCurve());
        JButton highButton = new JButton("Apply high curve");
        highButton.addActionListener(e -> applyHighCurve());
        controls.add(parameter);
        controls.add(lowButton);
        controls.add(highButton);
        add(controls, BorderLayout.NORTH);
        add(new JScrollPane(results), BorderLayout.CENTER);
        // Called from the constructor, so the application context must already hold both station
        // tables when a panel is built.
        loadStations();
    }

    // a node for each station number of the two station tables, holding the columns of each table that lists the
    // station, grouped under the table's name
    private void loadStations() {
        AppContext context = AppContext.getInstance();
        HashMap<Integer, Node> stations = new HashMap<>();
        // The primary table is read before the secondary one, and a station number listed in both
        // keeps a single node.
        for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() }) {
            for (int row = 0; row < table.getRowCount(); row++) {
                // The station number is always taken from column 0 of each table.
                Node node = stations.get(table.getInt(row, 0));
                if (node == null) {
                    node = nodes.addNode();
                    node.id = table.getInt(row, 0);
                    stations.put(node.id, node);
                }
                for (int c = 0; c < table.getColumnCount(); c++) {
                    // Columns are keyed by table name as well as column name, and the returned
                    // index locates this value in the node's row.
                    int index = nodes.getFilter().addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
                    // Every value is copied through getDouble, whatever the column's type.
                    node.getRow().setDouble(index, table.getDouble(row, c));
                }
            }
        }
    }

    public ChangeLog getResults() {
        return results;
    }

    // writes the nodes' values into the primary station table
    public abstract void applyLowCurve();

    // writes the nodes' values into the secondary station table
    public abstract void applyHighCurve();

    /**
     * Static, so one value is shared by every panel rather than held per instance.
     */
    public static boolean bypass;

    // the count of values a SeriesHeader of this owner holds
    public int valueCount;

    /**
     * Static, shared by every panel, starting at 0.
     */
    public static int flag = 0;
}
