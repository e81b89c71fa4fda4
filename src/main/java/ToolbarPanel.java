import javax.swing.JPanel;

/** The tool bar of a preview slot's ComponentPanel; the code gives it no content. */
public class ToolbarPanel extends JPanel {
}
