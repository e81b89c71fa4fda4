/*
 * Builds a right-aligned row of up to two buttons whose clicks go to the owner, each handing over
 * this panel so the owner can tell which panel reported.
 */
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/** The accept and cancel buttons of a dialog: accept reports through addListener, cancel through removeListener. */
public class DialogPanel extends JPanel {
    final ChangeListener2 owner;
    protected JButton acceptButton = new JButton("OK");
    protected JButton cancelButton = new JButton("Cancel");

    public DialogPanel(boolean showAccept, ChangeListener2 owner, boolean showCancel) {
        super(new FlowLayout(FlowLayout.RIGHT));
        this.owner = owner;
        acceptButton.addActionListener(e -> owner.addListener(this));
        cancelButton.addActionListener(e -> owner.removeListener(this));
        // A false flag leaves its button unshown, though its listener is still attached.
        if (showAccept) {
            add(acceptButton);
        }
        if (showCancel) {
            add(cancelButton);
        }
    }
}
