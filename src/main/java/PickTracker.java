import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog that sets picks along a straight line over a source column: pick = first value + second value x
 * source value, written to the Float column the mode names. With the box ticked only traces without a pick (0) are set.
 */
public class PickTracker extends JDialog {
    public boolean changed;

    protected final OptionsPanel4 options = new OptionsPanel4(this);

    // unpickedOnly: whether the box starts ticked
    public PickTracker(boolean unpickedOnly) {
        super(App.getInstance(), true);
        options.checkBox.setSelected(unpickedOnly);
        JPanel grid = new JPanel(new GridLayout(5, 2, 4, 4));
        grid.add(new JLabel("Source"));
        grid.add(options.source);
        grid.add(new JLabel("Mode"));
        grid.add(options.modeCombo);
        grid.add(new JLabel("First value"));
        grid.add(options.firstField);
        grid.add(new JLabel("Second value"));
        grid.add(options.secondField);
        grid.add(options.checkBox);
        ParameterDialog.addButtons(this, () -> apply());
        getContentPane().add(grid, BorderLayout.CENTER);
    }

    // offers the trace table's columns as sources, then shows the dialog until OK or Cancel
    public void open() {
        // Reset at each opening, so changed only reflects this showing.
        changed = false;
        try {
            Table table = AppContext.getInstance().db().getTable();
            ArrayList<String> names = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                names.add(table.getColumnName(c));
            }
            options.source.setItems(names);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        pack();
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call returns only after it closes.
        setVisible(true);
    }

    /**
     * Sets pick = first + second × source. With first 10, second 2 and source 5, the pick is 20.
     * Errors are logged, and rows already written keep their values.
     */
    protected void apply() {
        try {
            Table table = AppContext.getInstance().db().getTable();
            int source = table.getColumnIndex(options.getSourceText());
            int picks = table.addColumn(options.getModeLabel(), ValueType.Float);
            double first = options.getFirstValue();
            double second = options.getSecondValue();
            boolean unpickedOnly = options.checkBox.isSelected();
            for (int row = 0; row < table.getRowCount(); row++) {
                // A pick of exactly 0 counts as unpicked.
                if (unpickedOnly && table.getFloat(row, picks) != 0) continue;
                table.setFloat(row, picks, (float) (first + second * table.getDouble(row, source)));
                changed = true;
            }
            // Flushed once, after all rows are written.
            table.flush();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
