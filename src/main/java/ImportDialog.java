import javax.swing.JPanel;

/** The import window MainMenu2 opens on the desktop; the code gives it no content. */
public class ImportDialog extends JPanel {
}
