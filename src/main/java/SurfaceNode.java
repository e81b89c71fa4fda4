/**
 * Holds bid, ask, mid and spread, all zeroed when built, together with its final owning ColorMap.
 */
public class SurfaceNode
{

    public SurfaceNode (ColorMap owner)
    {
        this.owner = owner;

        bid = 0.0;
        ask = 0.0;
        mid = 0.0;

        spread = 0.0;
    }

    public double bid;

    public double ask;

    public double mid;

    public double spread;

    final ColorMap owner;
}
