import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The state of a form's fields under keys: radio groups and header selectors, kept as
 * one "key=value" line a field; and check boxes and text fields bound to a Preferences node.
 */
public class FieldGroup {
    protected final LinkedHashMap<String, RadioGroup> radioGroups = new LinkedHashMap<>();
    protected final LinkedHashMap<String, FeatureEntry> features = new LinkedHashMap<>();
    protected final ArrayList<CheckOption> checkOptions = new ArrayList<>();
    protected final ArrayList<FieldEditor> editors = new ArrayList<>();
    protected Preferences node;

    public void bind(String key, JCheckBox box, boolean selected) {
        checkOptions.add(new CheckOption(this, key, box, selected));
    }

    public void bind(String key, JTextField field, String defaultValue) {
        editors.add(new FieldEditor(this, key, field, defaultValue));
    }

    // sets the bound fields from the node, or to their defaults where it holds no value
    public void load(Preferences node) {
        this.node = node;
        for (CheckOption option : checkOptions) {
            // The check box's key in the node is the label it was bound with.
            option.checkBox.setSelected(node.getBoolean(option.label, option.selected));
        }
        for (FieldEditor editor : editors) {
            editor.valueField.setText(node.getString(editor.label, editor.defaultValue));
        }
    }

    // writes the bound fields to the node last loaded
    public void commit() {
        // commit before any load writes nothing.
        if (node == null) {
            return;
        }
        for (CheckOption option : checkOptions) {
            node.putBoolean(option.label, option.checkBox.isSelected());
        }
        for (FieldEditor editor : editors) {
            node.put(editor.label, editor.valueField.getText());
        }
    }

    // a radio group whose button at index is selected on reset
    public void add(String key, int index) {
        // A second group under the same key replaces the first group and its buttons.
        radioGroups.put(key, new RadioGroup(this, key, index));
    }

    public void add(String key, JRadioButton button) {
        // The key must first be added with add(key, index); otherwise get returns null and this
        // throws.
        radioGroups.get(key).addButton(button);
    }

    // a selector that reset() sets to value and key
    public void add(String key, Config2 handler, String value, String selectorKey) {
        features.put(key, new FeatureEntry(this, key, handler, value, selectorKey));
    }

    // a radio group keeps the index of its selected button; a selector its value under keyLabel and its key under keyHint
    public void load(String text) {
        if (text == null) {
            return;
        }
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        // Each line is split at its first '=', so "a=b=c" gives key "a" and value "b=c". Lines
        // with no '=', or with '=' first, are skipped, and a repeated key keeps its last value.
        for (String line : text.split("\n")) {
            int split = line.indexOf('=');
            if (split > 0) {
                values.put(line.substring(0, split), line.substring(split + 1));
            }
        }
        for (RadioGroup group : radioGroups.values()) {
            String index = values.get(group.label);
            if (index != null) {
                // The stored value is the button's position in the order the buttons were added;
                // surrounding spaces are allowed. A value that is not a number throws
                // NumberFormatException.
                group.buttons.get(Integer.parseInt(index.trim())).setSelected(true);
            }
        }
        for (FeatureEntry entry : features.values()) {
            String value = values.get(entry.keyLabel);
            String key = values.get(entry.keyHint);
            // Where the text lacks either key, the handler keeps its current value or text.
            entry.handler.setValues(value != null ? value : entry.handler.getValue(), key != null ? key : entry.handler.getText());
        }
    }

    public void reset() {
        for (RadioGroup group : radioGroups.values()) {
            // An index past the buttons is skipped, and the group keeps its current selection.
            if (group.index < group.buttons.size()) {
                group.buttons.get(group.index).setSelected(true);
            }
        }
        for (FeatureEntry entry : features.values()) {
            entry.handler.setValues(entry.host, entry.address);
        }
    }
}
