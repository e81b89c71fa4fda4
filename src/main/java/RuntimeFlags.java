/** Guard flags read by the tasks. */
public class RuntimeFlags {
    /**
     * These are static, so every task shares one value.
     */
    public static boolean active;
    public static int guard;
}
