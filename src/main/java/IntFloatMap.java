/**
 * A small fixed-capacity mapping of int keys to float values, backed by
 * primitive arrays.
 */
public class IntFloatMap
{
    // ------------------------------------------------------------
    // PUBLIC FIELDS
    // ------------------------------------------------------------

    /** The index given at construction. */
    public int index;

    /** The value found by the most recent successful lookup(). */
    public float lastValue;

    /** The capacity of the map. */
    public int capacity = 0;



    // ------------------------------------------------------------
    // STORAGE FIELDS
    // ------------------------------------------------------------

    /** The array of keys for the map. */
    public int[] keys;

    /** The array of float values to be mapped to keys. */
    public float[] values;

    /** The current number of values in the map. */
    public int size = 0;





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs an unpopulated map.
     * @param index
     */
    public
    IntFloatMap(int index)
    {
        this.index = index;
    }



    // ------------------------------------------------------------
    // SYSTEM TOOL FUNCTIONS
    // ------------------------------------------------------------

    /**
     * Empties the map and allocates its arrays with the current capacity.
     */
    public void reset()
    {
        size = 0;
        keys = new int[capacity];
        values = new float[capacity];
    }

    /**
     * Tests whether a key has a mapped value in the map.
     * @return true if the map has a value mapped to the given key.
     */
    public boolean lookup(int key)
    {
        for (int i = 0; i < size; i++)
        {
            if (key == keys[i])
            {
                lastValue = values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a key/value pair to the map.
     * @param key
     * @param value
     */
    public void add(int key, float value)
    {
        try
        {
            if (size >= capacity)
                return;

            keys[size] = key;
            values[size] = value;
            size++;
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }
}
