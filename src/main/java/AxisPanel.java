import javax.swing.JPanel;

/** The axis panel beside a chart in ViewPanels, for the chart's model; the code gives it no content. */
public class AxisPanel extends JPanel {
    protected Model model;

    /**
     * Repaints at once; the model is stored as given, null included.
     */
    public void setModel(Model model) {
        this.model = model;
        repaint();
    }
}
