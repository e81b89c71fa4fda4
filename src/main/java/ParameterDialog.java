import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A modal dialog that asks for numbers: one labelled field a number, OK and Cancel. */
public class ParameterDialog extends JDialog {
    public boolean accepted;

    protected final JLabel message = new JLabel();
    protected final JTextField[] fields;
    protected final JLabel[] labels;

    /**
     * Builds one label and field per row, in argument order. With no labels the grid has zero
     * rows, which GridLayout allows because the column count is non-zero.
     */
    public ParameterDialog(Frame owner, String title, String... labels) {
        super(owner, title, true);
        fields = new JTextField[labels.length];
        this.labels = new JLabel[labels.length];
        JPanel grid = new JPanel(new GridLayout(labels.length, 2, 4, 4));
        for (int i = 0; i < labels.length; i++) {
            fields[i] = new JTextField(10);
            this.labels[i] = new JLabel(labels[i]);
            grid.add(this.labels[i]);
            grid.add(fields[i]);
        }
        // OK sets accepted before hiding and is the default button, so Enter accepts.
        JButton ok = addButtons(this, () -> accepted = true);
        getContentPane().add(message, BorderLayout.NORTH);
        getContentPane().add(grid, BorderLayout.CENTER);
        getRootPane().setDefaultButton(ok);
    }

    // OK (runs onOk, then hides the dialog) and Cancel (hides it) at the foot of the dialog
    static JButton addButtons(JDialog dialog, Runnable onOk) {
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            onOk.run();
            dialog.setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        return ok;
    }

    /**
     * index must lie between 0 and one less than the number of labels.
     */
    public void setFieldText(int index, String text) {
        fields[index].setText(text);
    }

    public void setLabel(int index, String text) {
        labels[index].setText(text);
    }

    // shows the dialog with the message above the fields (none where null) until OK or Cancel
    public void open(String text) {
        // Cleared on each open, so Cancel or closing the window leaves it false. The dialog is
        // modal, so accepted can be read once open returns.
        accepted = false;
        message.setText(text);
        // A hidden label takes no space after pack.
        message.setVisible(text != null);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    // the field's number, the default where it holds none, kept within min and max
    public double getValue(int index, double defaultValue, double min, double max) {
        return UiUtils.parseDoubleFieldClamped(fields[index], defaultValue, min, max);
    }
}
