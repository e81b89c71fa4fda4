public class AppState {
    public static boolean stopped = false;
    public static int flag;
}
