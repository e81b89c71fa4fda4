import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A chart window that AppMenu opens on the desktop: the project's trace table in its signal router's first model, the
 * models on one plot, whose mouse feeds the router's trackers.
 */
public class ChartPanel extends JPanel {
    protected final SignalRouter router = new SignalRouter(this);
    protected final Display display = new Display(false);

    public ChartPanel() {
        super(new BorderLayout());
        AppContext app = AppContext.getInstance();
        // Only the primary buffer is loaded, with rows 0 up to the row count. The other two models
        // are plotted as they stand.
        app.loadModel(router.primaryBuffer, 0, app.db().getTable().getRowCount(), true);
        for (Model model : new Model[] { router.primaryBuffer, router.secondaryBuffer, router.tertiaryBuffer }) {
            // Every layer goes in at index 0.
            display.getCanvas().addLayer(new PointSeries(new ModelPoints(model)), 0);
        }
        display.getCanvas().refresh();
        // Trackers are added in this order: first stage, mixer, second stage.
        display.addTracker(router.firstStage);
        display.addTracker(router.mixer);
        display.addTracker(router.secondStage);
        add(display, BorderLayout.CENTER);
    }
}
