/** Holds the guard flag that ParamPanel reads. */
public class Context {
    /**
     * ParamPanel reads this shared guard; it starts at 0.
     */
    public static int mode;
}
