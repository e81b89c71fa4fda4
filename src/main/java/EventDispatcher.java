import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;

/** Sends each program-wide event to the listeners of that event. */
public class EventDispatcher {
    /**
     * There is at most one notifier per event. An event without one goes only to the registered
     * listeners.
     */
    private static final EnumMap<AppEvent, Notifier2> notifiers = new EnumMap<>(AppEvent.class);

    public static void dispatch(AppEvent event, Object source, Object value) {
        Notifier2 notifier = notifiers.get(event);
        if (notifier != null) {
            notifier.fireEvent(source, value);
        }
        // The loop walks backwards so that removing a cleared reference does not skip the next
        // listener.
        for (int i = refreshables.size() - 1; i >= 0; i--) {
            Refreshable listener = refreshables.get(i).get();
            if (listener != null) {
                listener.onEvent(event, source, value);
            } else {
                refreshables.remove(i);
            }
        }
    }

    // the listeners told of every event; they are held weakly, like Notifier2's
    private static final ArrayList<WeakReference<Refreshable>> refreshables = new ArrayList<>();

    public static void register(Refreshable listener) {
        // Only a weak reference is kept. The caller must hold the listener, or it is dropped once
        // it is collected.
        refreshables.add(new WeakReference<Refreshable>(listener));
    }
}
