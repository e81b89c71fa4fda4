import javax.swing.JPanel;

/** A table window that AppMenu opens on the desktop. */
public class TablePanel extends JPanel {
}
