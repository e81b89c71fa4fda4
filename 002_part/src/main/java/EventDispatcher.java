import java.util.EnumMap;

/** Sends each program-wide event to the listeners of that event. */
public class EventDispatcher {
    private static final EnumMap<AppEvent, Notifier2> notifiers = new EnumMap<>(AppEvent.class);

    public static void dispatch(AppEvent event, Object source, Object value) {
        Notifier2 notifier = notifiers.get(event);
        if (notifier != null) {
            notifier.fireEvent(source, value);
        }
    }
}
