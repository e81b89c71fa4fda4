import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A table window that AppMenu opens on the desktop: the project's trace table in its panel set's first model, the
 * models on one plot, whose mouse feeds the panel set's trackers.
 */
public class TablePanel extends JPanel {
    protected final PanelSet panels = new PanelSet(this);
    protected final Display display = new Display(false);

    public TablePanel() {
        super(new BorderLayout());
        AppContext app = AppContext.getInstance();
        // Loads every row of the trace table, from 0 to the row count, into the first model.
        app.loadModel(panels.primaryList, 0, app.db().getTable().getRowCount(), true);
        for (Model model : new Model[] { panels.primaryList, panels.secondaryList, panels.tertiaryList }) {
            // One point layer per model, so all three models share this plot.
            display.getCanvas().addLayer(new PointSeries(new ModelPoints(model)), 0);
        }
        display.getCanvas().refresh();
        display.addTracker(panels.firstBar);
        display.addTracker(panels.gauge);
        display.addTracker(panels.secondBar);
        add(display, BorderLayout.CENTER);
    }
}
