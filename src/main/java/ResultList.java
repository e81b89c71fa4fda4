/*
 * Keeps values in a hash map keyed by the Arrays.toString text of the int key, so the same ints in
 * the same order always reach one entry, and a later put with an equal key replaces the earlier
 * value.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Values found by a key of several ints. */
public class ResultList<T> {
    protected final HashMap<String, T> values = new HashMap<>();

    public void put(T value, int... key) {
        values.put(Arrays.toString(key), value);
    }

    public T get(int... key) {
        return values.get(Arrays.toString(key));
    }

    public boolean contains(int... key) {
        return values.containsKey(Arrays.toString(key));
    }

    public int getCount() {
        return values.size();
    }

    // the values, where this is a list of periods
    public ArrayList<Period> getPeriods() {
        // Each value must be a Period, or the cast throws ClassCastException; the order follows
        // the hash map, not insertion.
        ArrayList<Period> periods = new ArrayList<Period>();
        for (T value : values.values()) {
            periods.add((Period) value);
        }
        return periods;
    }

    public ArrayList<T> toList() {
        return new ArrayList<T>(values.values());
    }

    public void clear() {
        values.clear();
    }
}
