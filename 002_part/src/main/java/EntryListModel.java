import java.util.ArrayList;

/** The layers of the project's refraction model, from the top down, and the deliverers told of their changes. */
public class EntryListModel {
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

    // -1 where there are no layers
    public int getLastIndex() {
        return entries.size() - 1;
    }
}
