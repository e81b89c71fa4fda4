import javax.swing.JPanel;

/** The settings form, opened as a window on the desktop. */
public class Settings extends JPanel {
}
