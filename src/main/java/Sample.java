/** A named value within a result Period. */
public class Sample {
    /**
     * Public and unchecked; the name stays null until a caller sets it.
     */
    public String name;
    public double value;
}
