/**
 * Holds only a static counter, instanceCount, that starts at zero.
 */
public class BinTable {
    public static int instanceCount = 0;
}
