public class AppState {
    public static boolean stopped = false;
}
