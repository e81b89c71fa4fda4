import javax.swing.JPanel;

/** The report window AppMenu opens on the desktop; the code gives it no content. */
public class ReportPanel extends JPanel {
}
