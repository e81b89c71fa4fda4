import javax.swing.JPanel;

/** The tab SplitLayoutPanel opens for an owner entry, named by its href; the code gives it no content. */
public class Owner3 extends JPanel {
    /**
     * The href is not stored, so the tab starts empty.
     */
    public Owner3(String href) {
    }
}
