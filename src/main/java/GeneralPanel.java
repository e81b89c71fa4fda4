import javax.swing.JPanel;

/** The general tab of MainTabs; the code gives it no content. */
public class GeneralPanel extends JPanel {
}
