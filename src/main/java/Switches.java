/** The guard RasterBlock reads. */
public class Switches {
    /**
     * A single static value shared by every reader, with no locking.
     */
    public static int flag;
}
