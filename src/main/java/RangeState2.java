/**
 * Holds start, end, step and an active flag (initially false) for one PlotHost.
 */
public class RangeState2 {
    public double startValue;
    public double endValue;
    public double step;
    public boolean active;
    final PlotHost owner;

    public RangeState2(PlotHost owner) {
        this.owner = owner;
        active = false;
    }
}
