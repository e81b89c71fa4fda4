/*
 * Asks for a name in a modal dialog. OK adds the column to the database's table, flushes it, sets
 * accepted and hides the dialog. Cancel only hides it, and open clears accepted before each
 * showing, so accepted is true only after a successful OK.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A modal dialog that adds a pick column, a Float column under the name given, to the trace table. */
public class ColumnDialog extends JDialog {
    public boolean accepted;

    protected final JTextField name = new JTextField(20);

    public ColumnDialog() {
        // Because the dialog is modal, setVisible(true) in open blocks until OK or Cancel hides
        // it, and the caller can then read accepted.
        super(App.getInstance(), true);
        JPanel field = new JPanel(new FlowLayout(FlowLayout.LEFT));
        field.add(new JLabel("Column name"));
        field.add(name);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                String column = name.getText().trim();
                // A blank name does nothing and leaves the dialog open.
                if (column.isEmpty()) return;
                Table table = AppContext.getInstance().db().getTable();
                table.addColumn(column, ValueType.Float);
                table.flush();
                accepted = true;
                setVisible(false);
            } catch (Exception ex) {
                // If adding or flushing fails, the error is logged and the dialog stays open with
                // accepted still false.
                ErrorLog.log(ex);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(field, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    public void open() {
        accepted = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
