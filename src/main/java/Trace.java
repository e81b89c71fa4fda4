/*
 * Holds one trace of a Plot: visibility and selection flags, X and Y bounds, a pixel width and
 * height, and a list of points. Construction binds the parent and starts the trace hidden,
 * unselected and with an empty point list. When AppContext.flag is set, construction also
 * increments the shared InstanceCounter.count.
 */
import java.util.ArrayList;

/**
 * A trace of a given plot.
 */

public class Trace
{
    // ------------------------------------------------------------
    // PUBLIC INTERFACE FIELDS
    // ------------------------------------------------------------

    public boolean visible;

    public boolean selected;

    public double minX;

    public double maxX;

    public double minY;

    public double maxY;

    public int width;

    public int height;

    /**
     * Created empty in the constructor, so this list is never null on a new trace.
     */
    public ArrayList<Point2> points;





    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    final Plot parent;





    protected
    Trace(Plot parent)
    {
        // The counter is read into a local and written back incremented only when the flag is set,
        // so a count of 4 becomes 5.
        int count = InstanceCounter.count;
        this.parent = parent;
        points = new ArrayList<Point2>();
        visible = false;
        selected = false;

        if (AppContext.flag)
            InstanceCounter.count = ++count;
    }
}
