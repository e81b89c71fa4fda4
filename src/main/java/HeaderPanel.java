import javax.swing.JPanel;

/** The header above a chart in ViewPanels; the code gives it no content. */
public class HeaderPanel extends JPanel {
}
