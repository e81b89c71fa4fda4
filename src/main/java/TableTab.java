import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The trace-header words of a Buffer as a table: one row a trace, one column a header field. */
public class TableTab extends JScrollPane {
    /**
     * Every row, column and cell is asked of model at call time, so the view shows whatever the
     * last read left there.
     */
    protected final Model model = new Model();
    protected final Buffer buffer;
    // kept here: the buffer holds its listeners weakly
    protected final ValueListener loaded = (source, path) -> read();
    protected final AbstractTableModel rows;

    public TableTab(Buffer buffer, Messages messages) throws Exception {
        this.buffer = buffer;
        buffer.setParams(messages);
        buffer.addListener(loaded);
        setViewportView(new JTable(rows = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return model.getNodeCount();
            }

            @Override
            public int getColumnCount() {
                return model.getSchema().size();
            }

            @Override
            public String getColumnName(int column) {
                return model.getSchema().get(column).name;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return model.getNode(row).getAttributes().getDouble(column);
            }
        }));
        // This runs only after rows is set, since read always ends by firing on rows.
        read();
    }

    // the header words of the traces the buffer holds now, in place of those read before
    protected void read() {
        try {
            // Cleared first, so a buffer that now holds no traces leaves no rows from the last
            // read.
            model.clear(false);
            if (buffer.getTraceCount() > 0) {
                buffer.read(model, 0, buffer.getTraceCount(), false, true);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        // This fires even after a failed read, so the JTable rebuilds its columns from the schema
        // the model now has.
        rows.fireTableStructureChanged();
    }
}
