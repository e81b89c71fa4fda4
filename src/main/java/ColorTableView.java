/*
 * Shows a ColorTableModel in a grid-lined JTable inside a scroll pane and passes the model's
 * change events on to its own listeners as a selection event. The constructor connects the table
 * to the model, installs the Color renderer and editor, and narrows columns 1 to 3. setRecord
 * hands a record to the model. When the model's notifier fires, onEvent fires the selection
 * notifier. Each step logs its exceptions instead of throwing them.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ColorTableView extends JScrollPane implements ValueListener {

    protected ColorTableModel model = ColorTableModel.create();
    protected JTable table = new JTable();
    protected Notifier2 selection = new Notifier2();
    protected JComboBox<String> unitCombo = new JComboBox<>();

    public Notifier2 getSelection() {
        return selection;
    }

    public ColorTableView() {
        super();
        int flag = ControlFlags.flag;
        try {
            this.setViewportView(table);
            // onEvent checks that the source is this model, so events from any other notifier this
            // view might join are ignored.
            model.getNotifier().addListener(this);
            this.table.setModel(model);
            this.table.setGridColor(Color.LIGHT_GRAY);
            this.table.setShowGrid(true);
            this.table.setDefaultRenderer(Color.class, new ColorRenderer(true));
            this.table.setDefaultEditor(Color.class, new ColorEditor());
            for (MarkerShape s : MarkerShape.values()) {
                unitCombo.addItem(s.toString());
                if (flag != 0) {
                    return;
                }
            }
            // Columns 1 to 3 are capped at 40 pixels. This needs a model with at least four
            // columns; otherwise getColumn throws and the exception is logged.
            this.table.getColumnModel().getColumn(1).setMaxWidth(40);
            this.table.getColumnModel().getColumn(2).setMaxWidth(40);
            this.table.getColumnModel().getColumn(3).setMaxWidth(40);
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void onEvent(Object source, Object parameter) {
        try {
            if (source == model) {
                // Listeners get the view, not the model, as the source, and the model's parameter
                // is not passed on.
                selection.fireEvent(this, null);
            }
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void setRecord(Model value) {
        try {
            model.setRecord(value);
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }
}
