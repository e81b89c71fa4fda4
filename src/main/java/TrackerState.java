/**
 * The settings ViewConfig takes: it refuses them unless they are enabled with a count of 0, and where the two
 * tokens match it clips the first layer column to the range, in the part of it rightState names.
 */
public class TrackerState {
    public boolean enabled;
    public int count;
    /**
     * Starts as NotUsed, and both tokens start empty, so they match by default.
     */
    public BoundsRegion rightState = BoundsRegion.NotUsed;
    public String buffer = "";
    public String tokenL = "";
    public ChangeEvent2 extra = new ChangeEvent2();
}
