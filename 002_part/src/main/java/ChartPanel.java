import javax.swing.JPanel;

/** A chart window that AppMenu opens on the desktop. */
public class ChartPanel extends JPanel {
}
