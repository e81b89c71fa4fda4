import javax.swing.JPanel;

/** The zoom panel of a chart in ViewPanels, for the chart's model; the code gives it no content. */
public class ZoomPanel extends JPanel {
    protected Model model;

    public void setModel(Model model) {
        this.model = model;
        // Repaints so the panel is redrawn for the new model.
        repaint();
    }
}
