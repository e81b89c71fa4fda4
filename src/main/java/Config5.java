import javax.swing.JPanel;

/** The options window MenuBuilder opens on the desktop; the code gives it no content. */
public class Config5 extends JPanel {
}
