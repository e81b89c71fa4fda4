/** Told of the visible range a scaled scroll bar was moved to. */
public interface Updater {
    /**
     * Called with the bar that moved and the start and end of its visible range.
     */
    void update(ScaledScrollBar bar, int mode, double start, double end);
}
