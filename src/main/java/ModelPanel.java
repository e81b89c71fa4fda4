import javax.swing.JPanel;

/** The panel of a WorkspaceView for its model; the code gives it no content. */
public class ModelPanel extends JPanel {
    protected Model model;

    public void setModel(Model model) {
        // Repaints so the change shows.
        this.model = model;
        repaint();
    }
}
