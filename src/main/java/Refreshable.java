/** A listener told of every event posted through EventDispatcher. */
public interface Refreshable {
    /**
     * Called for every posted event. args carries that event's data.
     */
    void onEvent(AppEvent type, Object sender, Object args);
}
