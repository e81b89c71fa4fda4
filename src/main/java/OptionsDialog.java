import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Sets a column of both station tables to one value: the column named in the label field (the choice of columns
 * puts a name there) is added where a table lacks it, every row holding the value; with the box ticked the rows of
 * an existing column take the value too.
 */
public class OptionsDialog extends JDialog implements ValueListener {
    protected final OptionsPanel2 options = new OptionsPanel2(this);

    public OptionsDialog(boolean modal) {
        super(App.getInstance(), modal);
        // Picking a column fires onEvent, which copies its name into the label field.
        options.settingsPanel.getNotifier().addListener(this);
        // The grid is four rows by two columns. The check box fills the seventh cell and the
        // eighth stays empty.
        JPanel grid = new JPanel(new GridLayout(4, 2, 4, 4));
        grid.add(new JLabel("Column"));
        grid.add(options.settingsPanel);
        grid.add(new JLabel("Name"));
        grid.add(options.labelField);
        grid.add(new JLabel("Value"));
        grid.add(options.valueField);
        grid.add(options.enabledBox);
        ParameterDialog.addButtons(this, () -> apply());
        getContentPane().add(grid, BorderLayout.CENTER);
    }

    // offers the primary station table's columns, then shows the dialog
    public void display() {
        try {
            // If listing the columns fails, the error is logged and the dialog still opens with
            // its earlier items.
            DataTable table = AppContext.getInstance().getPrimaryTable();
            ArrayList<String> names = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                names.add(table.getColumnName(c));
            }
            options.settingsPanel.setItems(names);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    @Override
    public void onEvent(Object source, Object value) {
        // A null selection leaves the typed name as it is.
        if (value != null) {
            options.labelField.setText(value.toString());
        }
    }

    protected void apply() {
        try {
            String name = options.labelField.getText().trim();
            // A blank name adds no column and refreshes nothing.
            if (name.isEmpty()) return;
            // The value defaults to 0.0 and is bounded by ±1e30, as the arguments pass.
            double value = UiUtils.parseDoubleFieldClamped(options.valueField, 0.0, -1e30, 1e30);
            AppContext context = AppContext.getInstance();
            context.addColumn(name, value);
            // Without the tick, only tables lacking the column receive the value, through
            // addColumn.
            if (options.enabledBox.isSelected()) {
                context.fillColumn(name, value);
            }
            context.refresh(null, false, true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
