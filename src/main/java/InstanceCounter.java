/**
 * A single shared static counter, zero until code changes it.
 */
public class InstanceCounter {
    public static int count;
}
