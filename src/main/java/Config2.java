/*
 * Builds a row of a label, a key box and a value field. setOption keeps a label and a default key
 * for each mode, and setMode applies them. applyFilter refills the keys. Picking a key or pressing
 * Enter in the value field fires the listeners.
 */
import java.util.HashMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A header selector: a value typed for a header key picked from the model's schema.
 * Each mode (shot or receiver) has its own label and default key.
 */
public class Config2 extends BasePanel {
    protected JLabel label = new JLabel();
    protected JComboBox<String> keyBox = new JComboBox<>();
    protected JTextField valueField = new JTextField();
    protected ListenerSet listeners = new ListenerSet();
    protected HashMap<Config3, String[]> options = new HashMap<>();
    /**
     * Set only during applyFilter, so rebuilding the key list fires no listener events.
     */
    protected boolean filling;

    public Config2(int gap, String title) {
        super(Orientation.Horizontal, gap, title);
        addComponent(label, 0);
        addComponent(keyBox, 1);
        addComponent(valueField, 1);
        keyBox.addActionListener(e -> {
            if (!filling) {
                listeners.fire(this, null);
            }
        });
        valueField.addActionListener(e -> listeners.fire(this, null));
    }

    public ListenerSet getListeners() {
        return listeners;
    }

    public void setOption(Config3 mode, String label, String key) {
        options.put(mode, new String[] { label, key });
    }

    public void setMode(Config3 mode) {
        String[] option = options.get(mode);
        if (option != null) {
            label.setText(option[0]);
            // The box is not editable, so a key missing from its list leaves the selection as it
            // was; the combo's action event then reaches the listeners.
            keyBox.setSelectedItem(option[1]);
        }
    }

    // offers the names of the filter's columns as keys
    public void applyFilter(Filter filter) {
        Object selected = keyBox.getSelectedItem();
        filling = true;
        keyBox.removeAllItems();
        for (int i = 0; i < filter.size(); i++) {
            keyBox.addItem(filter.get(i).name);
        }
        // The earlier pick comes back if the new filter still has that name; otherwise the box
        // stays on the first item added.
        if (selected != null) {
            keyBox.setSelectedItem(selected);
        }
        filling = false;
    }

    public void setValues(String value, String key) {
        valueField.setText(value);
        keyBox.setSelectedItem(key);
    }

    public String getValue() {
        return valueField.getText();
    }

    // the key picked
    public String getText() {
        Object item = keyBox.getSelectedItem();
        // A box with no items gives an empty string rather than null.
        return item == null ? "" : item.toString();
    }
}
