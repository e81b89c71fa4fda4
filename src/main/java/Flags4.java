/**
 * Five static boolean switches, each false until something sets it.
 */
public class Flags4 {
    public static boolean bypass;
    public static boolean flag;
    public static boolean skipGuards;
    public static boolean strict;
    public static boolean active;
}
