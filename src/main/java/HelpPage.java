import javax.swing.JPanel;

/** The help window ViewMenu opens on the desktop; the code gives it no content. */
public class HelpPage extends JPanel {
    /**
     * Static, so every HelpPage shares the same value.
     */
    public static int mode;
}
