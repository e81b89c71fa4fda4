/**
 * One static int, count, shared by the code that reads or sets it.
 */
public class Counters {
    public static int count;
}
