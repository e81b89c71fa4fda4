/** A window of directions: the angles (radians) within the tolerance of the start, both ways round where two-way. */
public class AngleFilter {
    protected double start;
    protected double tolerance;
    protected boolean twoWay;

    public void configure(double start, double tolerance, boolean twoWay) {
        this.start = start;
        this.tolerance = tolerance;
        this.twoWay = twoWay;
    }

    public boolean matches(double angle) {
        // IEEEremainder puts the difference in [-π, π], so angles a full turn apart compare equal.
        double difference = Math.IEEEremainder(angle - start, 2.0 * Math.PI);
        if (twoWay) {
            // Folding by π puts it in [-π/2, π/2]; with start 0, angle 3.1 gives about -0.04 and
            // matches a tolerance of 0.1.
            difference = Math.IEEEremainder(difference, Math.PI);
        }
        return Math.abs(difference) <= tolerance;
    }
}
