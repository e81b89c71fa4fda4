/**
 * Mutable pair of an int index and a double value, with the value starting at -9999.0.
 */
public class IndexedValue
{
 public int index;
 public double value = -9999.0;
}
