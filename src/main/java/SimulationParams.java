/** The values a simulation runs with: its extent and step, and the range of its values. */
public class SimulationParams {
    /**
     * Plain fields with no checks: nothing here keeps lowerValue at or below upperValue, or
     * increment above zero.
     */
    public double extent;
    public double increment;
    public double lowerValue;
    public double upperValue;
}
