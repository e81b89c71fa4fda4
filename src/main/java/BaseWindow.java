import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/** A top-level window of the given size that shows each labelled component on a tab of its title, the hint as the tab's tip. */
public class BaseWindow extends JFrame {
    public static int checkFlag;

    protected int flag;
    protected boolean cancelled;

    public BaseWindow(ArrayList<LabeledComponent> components, String title, int width, int height) {
        super(title);
        try {
            JTabbedPane tabs = new JTabbedPane();
            for (LabeledComponent entry : components) {
                // With a null icon the tab shows text only. The hint becomes the tab's tooltip.
                tabs.addTab(entry.title, null, entry.component, entry.hint);
            }
            getContentPane().add(tabs);
            setSize(width, height);
            // Passing null centres the window on the screen.
            setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
