/**
 * Receives a ListeningTextField and a boolean, once on selection and once on deselection.
 */
public interface ToggleListener {
    void onSelected(ListeningTextField source, boolean active);

    void onDeselected(ListeningTextField source, boolean active);
}
