import javax.swing.JPanel;

/** The window MenuBarToggle opens on the desktop unless disabled; the code gives it no content. */
public class ToggleTarget extends JPanel {
    /**
     * Static, so one setting applies to every ToggleTarget at once.
     */
    public static boolean disabled;
}
