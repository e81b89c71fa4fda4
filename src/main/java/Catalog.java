import java.util.ArrayList;

/** The names of the project's data sets. */
public class Catalog {
    protected final ArrayList<String> names = new ArrayList<>();

    public ArrayList<String> getNames() {
        // Returns the list itself, so callers' changes alter the catalog.
        return names;
    }
}
