import javax.swing.JPanel;

/** The about window MenuBuilder opens on the desktop; the code gives it no content. */
public class AboutDialog2 extends JPanel {
}
