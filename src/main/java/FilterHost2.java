import javax.swing.JPanel;

/** The tab SplitLayoutPanel opens for a filter entry, named by its href; the code gives it no content. */
public class FilterHost2 extends JPanel {
    /**
     * Builds a JPanel with its default flow layout.
     */
    public FilterHost2(String href) {
    }
}
