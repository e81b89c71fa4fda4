import java.util.LinkedHashSet;

/** Listeners told of a change, each once. */
public class ListenerSet extends LinkedHashSet<ValueListener> {
    /**
     * Listeners are called in the order they were first added. Adding one twice has no effect.
     */
    public void fire(Object source, Object value) {
        for (ValueListener listener : this) {
            listener.onEvent(source, value);
        }
    }
}
