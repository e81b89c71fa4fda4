/** A source of seismic data that the writers and table jobs read from. */
public class Callback {
    /**
     * Static, so one value is shared by every use of the class.
     */
    public static int state;
}
