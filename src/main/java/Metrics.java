/**
 * A collection of drawing metrics.
 */

public class Metrics
{
    // ------------------------------------------------------------
    // PUBLIC INTERFACE FIELDS
    // ------------------------------------------------------------

    public double offsetX;

    public double offsetY;

    public double scaleX;

    public double scaleY;

    /**
     * startRow and endRow are not set by the constructor and stay 0 until assigned.
     */
    public int startRow;

    public int endRow;

    /**
     * minValue and maxValue likewise stay 0.0 until assigned.
     */
    public double minValue;

    public double maxValue;




    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    final Context4 owner;





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Initializes a metrics data store.
     */
    protected
    Metrics(Context4 parent)
    {
        // The constructor sets only the owner, and since that field is final it cannot be replaced
        // afterwards.
        owner = parent;
    }
}
