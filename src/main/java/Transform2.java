/**
 * A base class for transformations of float values.
 */
public abstract class
Transform2
{
    // ------------------------------------------------------------
    // PUBLIC FIELDS
    // ------------------------------------------------------------

    public static int counter;




    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    /** Whether the transform is enabled. */
    protected boolean enabled = true;






    // ------------------------------------------------------------
    // ACCESSORS
    // ------------------------------------------------------------

    /**
     * Determines whether the transform is enabled.
     * @return isEnabled
     */
    public boolean
    isEnabled()
    {
        return enabled;
    }





    // ------------------------------------------------------------
    // MANIPULATORS
    // ------------------------------------------------------------

    /**
     * Disables the transform.
     */
    public void
    disable()
    {
        enabled = false;
    }





    // ------------------------------------------------------------
    // SYSTEM TOOL FUNCTIONS
    // ------------------------------------------------------------

    /**
     * Scales a specified value.
     * @param value
     * @return
     */
    public abstract float
    scale(float value);
}
