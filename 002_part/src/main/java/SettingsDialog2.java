import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A window that shows the program's settings, each key with its value; modal where asked. */
public class SettingsDialog2 extends JDialog {
    public SettingsDialog2(boolean modal) {
        super(App.getInstance(), modal);
        try {
            Preferences values = AppContext.getInstance().getSettings().values;
            JTextArea text = new JTextArea(20, 50);
            text.setEditable(false);
            for (String key : values.keys()) {
                text.append(key + " = " + values.get(key) + "\n");
            }
            getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
            pack();
            setLocationRelativeTo(getOwner());
            setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
