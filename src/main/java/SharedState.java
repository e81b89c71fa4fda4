/**
 * Holds a Model reference per instance and one reference counter shared by all instances.
 */
public class SharedState {
    public Model context;
    public static int refCount;
}
