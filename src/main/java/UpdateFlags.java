/** The guard SeriesUpdater reads; nothing sets it. */
public class UpdateFlags {
    /**
     * Static and shared by all readers; it stays false until something assigns it.
     */
    public static boolean active;
}
