/**
 * Callback with a single method, which receives a string key and a value of any object type.
 */
public interface PropertySink
{
    void put(String key, Object value);
}
