import javax.swing.JPanel;

/** The range panel of a chart in ViewPanels, for the chart's model; the code gives it no content. */
public class RangePanel extends JPanel {
    protected Model model;

    /**
     * Repaints, so the display follows the new model at once.
     */
    public void setModel(Model model) {
        this.model = model;
        repaint();
    }
}
