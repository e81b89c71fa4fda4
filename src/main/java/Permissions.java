import java.util.HashSet;

/** The program's permissions: each one is named, and none is granted unless it has been granted. */
public class Permissions {
    protected final HashSet<String> granted = new HashSet<>();

    /**
     * Exact, case-sensitive match against the granted names.
     */
    public boolean isGranted(String name) {
        return granted.contains(name);
    }
}
