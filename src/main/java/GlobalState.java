/**
 * Two static fields shared program-wide: an int, loopGuard, and a boolean, flag.
 */
public class GlobalState {
    public static int loopGuard;
    public static boolean flag;
}
