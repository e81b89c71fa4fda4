/*
 * Edits a Column through a text field that holds its one-based index and a combo box of value
 * types. setValue copies a column into the widgets and must run before commitValue, which writes
 * the widgets back into that same Column object.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ElementEditor {

    final ThreeFieldPanel owner;

    public Column value;
    public JTextField textField;
    public JComboBox<String> typeCombo;

    public ElementEditor(ThreeFieldPanel owner) {
        this.owner = owner;
        this.textField = new JTextField("");
        this.typeCombo = new JComboBox<>();
        this.typeCombo.addItem(ValueType.Short.Description);
        this.typeCombo.addItem(ValueType.Int.Description);
        this.typeCombo.addItem(ValueType.Float.Description);
    }

    public void setValue(Column value) {
        this.value = value;
        // The index is stored zero-based and shown one-based, so index 0 displays as 1.
        this.textField.setText(Integer.toString(1 + value.index));
        // The combo index is used as the ValueType ordinal, so Short, Int and Float must be the
        // first three constants, in that order.
        this.typeCombo.setSelectedIndex(value.type.ordinal());
    }

    public void commitValue() {
        // Subtracting 1 restores the zero-based index; for example, text 5 stores 4.
        value.index = UiUtils.parseIntFieldClamped(textField, 1, 1, 237) - 1;
        value.type = ValueType.values()[typeCombo.getSelectedIndex()];
    }
}
