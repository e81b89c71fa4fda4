import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The trace-header words of a Buffer as a table: one row a trace, one column a header field. */
public class TableTab extends JScrollPane {
    protected final Model model = new Model();

    public TableTab(Buffer buffer, Messages messages) throws Exception {
        buffer.setParams(messages);
        if (buffer.getTraceCount() > 0) {
            buffer.read(model, 0, buffer.getTraceCount(), false, true);
        }
        setViewportView(new JTable(new AbstractTableModel() {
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
    }
}
