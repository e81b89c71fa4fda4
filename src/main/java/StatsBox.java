/**
 * Holds min, sum and max values plus an index and a size, with flags that start false and mark
 * whether min and sum are set.
 */
public class StatsBox {
    final StatsContext owner;
    public double min;
    public boolean hasMin;

    public double sum;
    public boolean hasSum;

    public double max;
    public int index;
    public int size;

    protected StatsBox(StatsContext owner) {
        this.owner = owner;
        hasMin = false;
        hasSum = false;
    }
}
