/**
 * Two static fields, restricted and flag, shared by the code that names them.
 */
public class ControlFlags {
    public static boolean restricted;
    public static int flag;
}
