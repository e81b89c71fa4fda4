public class GlobalState {
    public static int loopGuard;
}
