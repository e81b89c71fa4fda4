/** A range of values that grows to include each value it is given; empty until the first. */
public class ChangeEvent2 {
    protected double min = Double.POSITIVE_INFINITY;
    protected double max = Double.NEGATIVE_INFINITY;
    protected int scale;

    /**
     * The axis set by setScale is kept.
     */
    public void reset() {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
    }

    public void include(double value) {
        // NaN and infinite values are skipped, so one bad sample cannot make the range NaN or
        // unbounded.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public void include(double[] values) {
        for (double value : values) {
            include(value);
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    // the axis this range is shown on: 1 for x, 2 for y
    public void setScale(int scale) {
        this.scale = scale;
    }

    // the range has taken in a value
    public boolean isValid() {
        return min <= max;
    }

    /**
     * On an empty range this is negative infinity, so check isValid first.
     */
    public double getSpan() {
        return max - min;
    }
}
