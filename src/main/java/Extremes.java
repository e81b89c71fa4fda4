/**
 * Holds four integer bounds, each set to -9999 on construction, plus a context; construction also
 * flips AppContext.toggled when Settings2.toggleGuard is set.
 */
public class Extremes {

    public int xMin;
    public int yMin;
    public int xMax;
    public int yMax;
    final Context2 context;

    protected Extremes(Context2 context)
    {
        boolean toggleGuard = Settings2.toggleGuard;
        this.context = context;
        xMin = -9999;
        yMin = -9999;
        xMax = -9999;
        yMax = -9999;
        if(toggleGuard) AppContext.toggled = !AppContext.toggled;
    }
}
