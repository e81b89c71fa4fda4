/**
 * One static switch, active, which starts false.
 */
public class Flags2 {
    public static boolean active = false;
}
