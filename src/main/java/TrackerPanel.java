import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog that tracks picks over gaps: in the chosen Float (pick) column of the trace table, the traces without
 * a pick (0) between two picked traces at most the given number of traces apart get the picks interpolated between them.
 */
public class TrackerPanel extends JDialog {
    public boolean accepted;

    protected final Debug column = new Debug();
    protected final JTextField gap = new JTextField("10", 6);

    public TrackerPanel() {
        super(App.getInstance(), true);
        JPanel grid = new JPanel(new GridLayout(2, 2, 4, 4));
        grid.add(new JLabel("Pick column"));
        grid.add(column);
        grid.add(new JLabel("Largest gap (traces)"));
        grid.add(gap);
        // The action given to addButtons is the only place accepted becomes true.
        ParameterDialog.addButtons(this, () -> accepted = true);
        getContentPane().add(grid, BorderLayout.CENTER);
    }

    // offers the trace table's Float columns, then shows the dialog until OK or Cancel
    public void open() {
        // Reset first so a dialog dismissed without that action reads as not accepted.
        accepted = false;
        try {
            Table table = AppContext.getInstance().db().getTable();
            ArrayList<String> names = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (table.getColumnType(c) == ValueType.Float) {
                    names.add(table.getColumnName(c));
                }
            }
            column.setItems(names);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        pack();
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this returns only once it closes.
        setVisible(true);
    }

    public void apply() {
        try {
            Table table = AppContext.getInstance().db().getTable();
            int picks = table.getColumnIndex(column.getSelected());
            int largestGap = UiUtils.parseIntFieldClamped(gap, 10, 1, 1000000);
            int previous = -1;
            for (int row = 0; row < table.getRowCount(); row++) {
                // Exactly 0 counts as no pick; any other value, including negatives, is a pick.
                if (table.getFloat(row, picks) == 0) continue;
                if (previous >= 0 && row - previous - 1 <= largestGap) {
                    float from = table.getFloat(previous, picks);
                    float to = table.getFloat(row, picks);
                    for (int between = previous + 1; between < row; between++) {
                        // Linear blend: 100 at row 2 and 140 at row 6 give rows 3 to 5 the values
                        // 110, 120 and 130.
                        table.setFloat(between, picks, from + (to - from) * (between - previous) / (row - previous));
                    }
                }
                // Moves on even past a gap that is too large, so that gap stays 0.
                previous = row;
            }
            table.flush();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
