import javax.swing.JPanel;

/** The legend panel of a chart in ViewPanels, for the chart's model; the code gives it no content. */
public class LegendPanel extends JPanel {
    protected Model model;

    public void setModel(Model model) {
        this.model = model;
        // Repaints so the new model is drawn.
        repaint();
    }
}
