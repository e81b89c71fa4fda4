public class AppContext {
    public static boolean toggled = false;
}
