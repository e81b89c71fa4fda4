import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** A modal message box over the main window: the message and, where given, a title; OK closes it. */
public class MessageDialog extends JDialog {
    public MessageDialog(String message, String title) {
        // Modal and owned by the main window, so the owner is blocked until it closes.
        super(App.getInstance(), title, true);
        JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
        // Any change of the pane's value, such as pressing OK, disposes the dialog.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
        setContentPane(pane);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
