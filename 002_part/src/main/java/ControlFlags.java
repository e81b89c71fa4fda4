public class ControlFlags {
    public static boolean restricted;
}
