/**
 * Receives an event as the object it came from and its value.
 */
public interface ValueListener {
    void onEvent(Object source, Object value);
}
