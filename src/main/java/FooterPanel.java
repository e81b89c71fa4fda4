import javax.swing.JPanel;

/** The footer below a chart in ViewPanels; the code gives it no content. */
public class FooterPanel extends JPanel {
}
