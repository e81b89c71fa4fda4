import javax.swing.JPanel;

/** The view window MainMenu2 opens on the desktop; the code gives it no content. */
public class ViewDialog extends JPanel {
}
