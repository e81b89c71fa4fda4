/*
 * Edits one field's description through a row of widgets. setColumn copies a Column's name,
 * one-based position, type choices, fill and offset into the editors, and clear copies them back,
 * so edits reach the Column only when clear runs. The combos are matched to the enums by ordinal
 * in both directions. setActive turns the whole row on or off.
 */
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One row of an EntryListPanel: a delete button, the field's name, and the editors of its byte position, header
 * type, model type, scaling and offset. Edits go into the field when the row is cleared.
 */
public class EntryRow {
    final EntryListPanel owner;

    public Column column;
    public JButton button = new JButton();
    public JTextField nameField = new JTextField("");
    public JTextField positionField = new JTextField("");
    public JComboBox<String> headerTypeCombo = new JComboBox<>();
    public JComboBox<String> valueTypeCombo = new JComboBox<>();
    public JComboBox<String> fillCombo = new JComboBox<>();
    public JTextField offsetField = new JTextField("");
    public JLabel spacer = new JLabel(" ");

    public EntryRow(EntryListPanel owner) {
        this.owner = owner;
        nameField.setEditable(false);
        // the type combos list the types by their position in ValueType
        headerTypeCombo.addItem(ValueType.Short.Description);
        headerTypeCombo.addItem(ValueType.Int.Description);
        headerTypeCombo.addItem(ValueType.Float.Description);
        valueTypeCombo.addItem(ValueType.Short.Description);
        valueTypeCombo.addItem(ValueType.Int.Description);
        valueTypeCombo.addItem(ValueType.Float.Description);
        valueTypeCombo.addItem(ValueType.Double.Description);
        for (Fill fill : Fill.values()) {
            fillCombo.addItem(fill.Description);
        }
    }

    public void setColumn(Column column) {
        this.column = column;
        if (column == null) {
            // A null column is still held, but the editors keep whatever text they last showed.
            return;
        }
        nameField.setText(column.name);
        // The position is shown one-based, so an index of 0 appears as 1.
        positionField.setText(Integer.toString(1 + column.index));
        headerTypeCombo.setSelectedIndex(column.type.ordinal());
        valueTypeCombo.setSelectedIndex(column.valueType.ordinal());
        fillCombo.setSelectedIndex(column.fill.ordinal());
        offsetField.setText(Integer.toString(column.offset));
    }

    public void setActive(boolean active) {
        button.setEnabled(active);
        nameField.setEnabled(active);
        positionField.setEnabled(active);
        headerTypeCombo.setEnabled(active);
        valueTypeCombo.setEnabled(active);
        fillCombo.setEnabled(active);
        offsetField.setEnabled(active);
        if (!active) {
            // Only the name is blanked; the other editors keep their text.
            nameField.setText("");
        }
    }

    // writes the edited values into the row's field
    public void clear() {
        // With no column set, the edits are dropped.
        if (column == null) {
            return;
        }
        // The typed position goes back to a zero-based index, so typing 5 stores 4; UiUtils clamps
        // the number using the bounds given here.
        column.index = UiUtils.parseIntFieldClamped(positionField, 1, 1, 237) - 1;
        // The selected combo index is turned back into the enum constant with that ordinal.
        column.type = ValueType.values()[headerTypeCombo.getSelectedIndex()];
        column.valueType = ValueType.values()[valueTypeCombo.getSelectedIndex()];
        column.fill = Fill.values()[fillCombo.getSelectedIndex()];
        column.offset = UiUtils.parseIntFieldClamped(offsetField, 0, -10000000, 10000000);
    }
}
