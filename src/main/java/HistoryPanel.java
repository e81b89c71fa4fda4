import javax.swing.JPanel;

/** The history tab of a StatsTabbedPane for a database, a title and a category; the code gives it no content. */
public class HistoryPanel extends JPanel {
    /**
     * The constructor ignores all three arguments and keeps none of them.
     */
    public HistoryPanel(Database owner, String title, Category category) {
    }
}
