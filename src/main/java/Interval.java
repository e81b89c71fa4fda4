/**
 * Pair of long bounds, start and end, both defaulting to zero.
 */
public class Interval {
    public long start = 0L;
    public long end = 0L;

    public Interval(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
