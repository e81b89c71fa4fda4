/** Guard flags; off unless set. */
public class Flags5 {
    /**
     * Static, so a single setting is shared by every caller.
     */
    public static boolean skipChecks;
    public static boolean enabled;
}
