import java.awt.BorderLayout;

import javax.swing.JDialog;

/** A window that shows the program's settings form; modal where asked. */
public class SettingsDialog2 extends JDialog {
    public SettingsDialog2(boolean modal) {
        super(App.getInstance(), modal);
        try {
            getContentPane().add(new Settings(), BorderLayout.CENTER);
            pack();
            setLocationRelativeTo(getOwner());
            // With modal true, this blocks inside the constructor until the window closes.
            setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
