/** The base of a data directory's store (DataFile): the directory, its paths and its index file. */
public class RegionIndex {
    /**
     * Static, so one value is shared by every directory's store.
     */
    public static int mode;

    protected String directoryName = "";
    protected String directoryPath = "";
    protected String indexPath = "";
    protected Buffer index = new Buffer();
    protected boolean initialized = false;
}
