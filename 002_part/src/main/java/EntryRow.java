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
    public JTextField cell2 = new JTextField("");
    public JComboBox<String> cell3 = new JComboBox<>();
    public JComboBox<String> cell4 = new JComboBox<>();
    public JComboBox<String> cell5 = new JComboBox<>();
    public JTextField cell6 = new JTextField("");
    public JLabel cell7 = new JLabel(" ");

    public EntryRow(EntryListPanel owner) {
        this.owner = owner;
        nameField.setEditable(false);
        // the type combos list the types by their position in ValueType
        cell3.addItem(ValueType.Short.Description);
        cell3.addItem(ValueType.Int.Description);
        cell3.addItem(ValueType.Float.Description);
        cell4.addItem(ValueType.Short.Description);
        cell4.addItem(ValueType.Int.Description);
        cell4.addItem(ValueType.Float.Description);
        cell4.addItem(ValueType.Double.Description);
        for (Fill fill : Fill.values()) {
            cell5.addItem(fill.Description);
        }
    }

    public void setColumn(Column column) {
        this.column = column;
        if (column == null) {
            return;
        }
        nameField.setText(column.name);
        cell2.setText(Integer.toString(1 + column.index));
        cell3.setSelectedIndex(column.type.ordinal());
        cell4.setSelectedIndex(column.valueType.ordinal());
        cell5.setSelectedIndex(column.fill.ordinal());
        cell6.setText(Integer.toString(column.offset));
    }

    public void setActive(boolean active) {
        button.setEnabled(active);
        nameField.setEnabled(active);
        cell2.setEnabled(active);
        cell3.setEnabled(active);
        cell4.setEnabled(active);
        cell5.setEnabled(active);
        cell6.setEnabled(active);
        if (!active) {
            nameField.setText("");
        }
    }

    // writes the edited values into the row's field
    public void clear() {
        if (column == null) {
            return;
        }
        column.index = UiUtils.parseIntFieldClamped(cell2, 1, 1, 237) - 1;
        column.type = ValueType.values()[cell3.getSelectedIndex()];
        column.valueType = ValueType.values()[cell4.getSelectedIndex()];
        column.fill = Fill.values()[cell5.getSelectedIndex()];
        column.offset = UiUtils.parseIntFieldClamped(cell6, 0, -10000000, 10000000);
    }
}
