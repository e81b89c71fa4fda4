/**
 * Holds a lower and an upper double bound, both starting at 0, for its BoundsContext owner.
 */
public class RangeBox {
    final BoundsContext owner;
    public double lowerBound;
    public double upperBound;

    public RangeBox(BoundsContext owner) {
        this.owner = owner;
        lowerBound = 0;
        upperBound = 0;
    }
}
