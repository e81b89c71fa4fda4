/** Guard flags read by the files that name it. */
public class Debug2 {
    /**
     * A static shared by all users of the class, 0 until set.
     */
    public static int flag;
}
