import javax.swing.JPanel;

/**
 * The detail tab of a StatsTabbedPane, or the detail list of a SplitLayoutPanel whose chosen entry is named by href
 * and typed by title; the code gives it no content.
 */
public class DetailPanel extends JPanel {
    /**
     * Both start empty rather than null, so they can be read before anything sets them.
     */
    public String href = "";
    public String title = "";

    public DetailPanel(Database owner, String name, Category category) {
    }

    public DetailPanel(SplitLayoutPanel owner) {
    }
}
