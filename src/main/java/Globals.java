/**
 * Two static settings: mode, which starts at 0, and skipChecks, which starts false.
 */
public class Globals {
    public static int mode = 0;
    public static boolean skipChecks = false;
}
