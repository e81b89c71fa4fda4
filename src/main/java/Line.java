/** A closed interval that grows to take in each value included; empty until the first one. */
public class Line {
    protected double min = Double.POSITIVE_INFINITY;
    protected double max = Double.NEGATIVE_INFINITY;

    public void include(double value) {
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    /**
     * This is false for every value until include is first called, since min then exceeds max.
     */
    public boolean contains(double value) {
        return value >= min && value <= max;
    }
}
