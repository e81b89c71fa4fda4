/**
 * Callback that receives a value together with a string key.
 */
public interface ValueDeliverer {
    public void deliver(Object value, String key);
}
