/**
 * Holds one static flag, cancelled, which is false until code sets it.
 */
public class TaskState {
    public static boolean cancelled = false;
}
