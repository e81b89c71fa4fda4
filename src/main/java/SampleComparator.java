import java.util.Comparator;

/** Orders axis points by their index. */
public class SampleComparator implements Comparator<AxisRange> {
    @Override
    public int compare(AxisRange a, AxisRange b) {
        return Integer.compare(a.index, b.index);
    }
}
