/** Guard flag read by Extremes. */
public class Settings2 {
    /**
     * Starts false; being static, one value is shared by every reader.
     */
    public static boolean toggleGuard = false;
}
