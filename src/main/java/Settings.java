import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The settings form: the program's settings, each key with its value, opened as a window on the desktop. */
public class Settings extends JPanel {
    public Settings() {
        super(new BorderLayout());
        Preferences values = AppContext.getInstance().getSettings().values;
        JTextArea text = new JTextArea(20, 50);
        text.setEditable(false);
        // One "key = value" line per key, in the order keys() gives them. The text is built once,
        // so later changes are not shown.
        for (String key : values.keys()) {
            text.append(key + " = " + values.get(key) + "\n");
        }
        add(new JScrollPane(text), BorderLayout.CENTER);
    }
}
