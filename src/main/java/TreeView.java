import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/** Trees side by side on tabs, each under its name. */
public class TreeView extends JTabbedPane {
    /**
     * Each tree gets its own scroll pane, so a large tree scrolls inside its tab.
     */
    public void addItem(String name, JComponent tree) {
        addTab(name, new JScrollPane(tree));
    }
}
