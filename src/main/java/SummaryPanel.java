import javax.swing.JPanel;

/** The summary tab of a StatsTabbedPane for a database, a title and a category; the code gives it no content. */
public class SummaryPanel extends JPanel {
    /**
     * The arguments are ignored, and the panel stays empty with its default layout.
     */
    public SummaryPanel(Database owner, String title, Category category) {
    }
}
