import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** A list of the marker shapes, one of them selected. */
public class ListModel extends JList<MarkerShape> {
    public ListModel() {
        super(MarkerShape.values());
        // With single selection, at most one shape is selected. The first shape starts selected.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSelectedIndex(0);
    }

    public MarkerShape getSelection() {
        return getSelectedValue();
    }
}
