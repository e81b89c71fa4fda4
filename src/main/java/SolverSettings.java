/**
 * Solver inputs for one owner: initial value 0, tolerance 1e-7 and limit 3000.
 */
public class SolverSettings
{
    public double initialValue, tolerance, limit;
    final Context4 owner;

    protected SolverSettings(Context4 owner)
    {
        this.owner = owner;
        initialValue = 0.0;
        tolerance = 0.0000001;
        limit = 3000.0;
    }

}
