/*
 * Keeps weakly referenced ValueListener instances and passes both event arguments to each live
 * one, pruning cleared references as it goes.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Notifier2 {
    protected ArrayList<WeakReference<ValueListener>> listeners = new ArrayList<>();

    public static boolean cancelled;

    // Notifies live listeners and drops the ones that were collected
    public void fireEvent(Object a, Object b) {
        try {
            // Walking from the end lets remove(i) drop a cleared entry without shifting any
            // element not yet visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ValueListener listener = listeners.get(i).get();
                if (listener != null) {
                    listener.onEvent(a, b);
                } else {
                    listeners.remove(i);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void addListener(ValueListener listener) {
        try {
            if (listener == null) return;

            for (WeakReference<ValueListener> ref : listeners) {
                ValueListener l = ref.get();
                // A listener equal to a live entry is not added again; cleared entries yield null,
                // which equals rejects by contract.
                if (listener.equals(l)) return;
            }

            listeners.add(new WeakReference<ValueListener>(listener));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }
}
