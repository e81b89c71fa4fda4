import java.util.HashMap;

/** Finds the row that holds a key (a station or marker number); -1 where none does. */
public class IndexMap {
    protected final HashMap<Integer, Integer> rows = new HashMap<>();

    public void put(int key, int row) {
        rows.put(key, row);
    }

    public int get(int key) {
        // An absent key gives -1; contains tells absence from a stored -1.
        return rows.getOrDefault(key, -1);
    }

    public boolean contains(int key) {
        return rows.containsKey(key);
    }
}
