import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * A plot on screen: a viewport that shows the layers of its canvas over its background colour, painted again at its
 * size whenever that changes. Its mouse events go to the trackers its holder joins to it.
 */
public class Display extends Viewport {
    protected final Plot canvas = new Plot(this, new ColorMap(30));
    protected final ArrayList<AbstractPlotItem> trackers = new ArrayList<>();

    // downward: y grows down the screen, as depths do; otherwise up, as elevations and northings do
    public Display(boolean downward) {
        // The layer chosen here sets which way y runs on screen for this viewport.
        setLayer(downward ? Layer.Normal : Layer.Inverted);
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                track(MouseAction.MousePressed, e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                track(MouseAction.MouseReleased, e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                track(MouseAction.MouseDragged, e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                track(MouseAction.MouseMoved, e);
            }
        };
        // One adapter serves both kinds of event, but it must also be registered as a motion
        // listener, or drags and moves would never reach track.
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public Plot getCanvas() {
        return canvas;
    }

    public void addTracker(AbstractPlotItem tracker) {
        trackers.add(tracker);
    }

    // hands the trackers the event as they read it: its pixel, the world point there, the event and this viewport
    protected void track(MouseAction status, MouseEvent e) {
        // Each event gets a new state, handed to every tracker in the order they were added; with
        // no trackers the event goes nowhere.
        InputState state = new InputState();
        state.status = status;
        state.pointX = e.getX();
        state.pointY = e.getY();
        // The world point is read through this viewport's own mapping from the same pixel stored
        // above.
        state.zoomX = toWorldX(e.getX());
        state.zoomY = toWorldY(e.getY());
        state.lastMouseEvent = e;
        state.selection = this;
        for (AbstractPlotItem tracker : trackers) {
            tracker.attachTo(state);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The background is filled first, so any part the image leaves uncovered shows the
        // background colour.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // The canvas is flushed when it has no image yet or when the image size differs from the
        // component's, as after a resize.
        if (canvas.image == null || canvas.image.getWidth() != getWidth() || canvas.image.getHeight() != getHeight()) {
            canvas.flush();
        }
        g.drawImage(canvas.image, 0, 0, null);
    }
}
