import java.util.ArrayList;

/** The layers of the project's refraction model, from the top down, and the deliverers told of their changes. */
public class EntryListModel {
    /**
     * Static, so one value is shared by every model.
     */
    public static int mode;

    protected final ArrayList<ListEntry> entries = new ArrayList<>();
    protected final ArrayList<ValueDeliverer> deliverers = new ArrayList<>();

    public void addDeliverer(ValueDeliverer deliverer) {
        deliverers.add(deliverer);
    }

    public int getSize() {
        return entries.size();
    }

    public ListEntry getElementAt(int index) {
        return entries.get(index);
    }

    // the list holds the layers 0 (the weathering) to count - 1 (the refractors), and the deliverers are told: the
    // layers that stay keep their type and flags and read their series from the tables anew
    public void setLayerCount(int count) {
        // Surplus layers are removed from the bottom, so the top layers keep their index.
        while (entries.size() > count) {
            entries.remove(entries.size() - 1);
        }
        for (ListEntry entry : entries) {
            // Kept layers lose their series here and read them again from the tables.
            entry.values.clear();
        }
        for (int i = entries.size(); i < count; i++) {
            // Only index 0 is named weathering; layer i below it is named refractor i.
            entries.add(new ListEntry(i == 0 ? "weathering" : "refractor " + i, i, this));
        }
        // The deliverers are told even when the count did not change.
        for (ValueDeliverer deliverer : deliverers) {
            deliverer.deliver(this, "");
        }
    }

    // -1 where there are no layers
    public int getLastIndex() {
        return entries.size() - 1;
    }
}
