/*
 * Edits one Column through two text fields and two combo boxes. showEntry copies a column's values
 * into the widgets and keeps a reference to that column. commitEntry writes the widget values back
 * into the same column, so showEntry must run first.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParamEditor
{
    final FormPanel owner;
    public Column settings;
    public JTextField indexField;
    public JComboBox<String> typeCombo;
    public JComboBox<String> modeCombo;
    public JTextField offsetField;

    public ParamEditor(FormPanel formPanel)
    {
        owner = formPanel;
        indexField = new JTextField("");
        typeCombo = new JComboBox<>();
        modeCombo = new JComboBox<>();
        offsetField = new JTextField("");

        typeCombo.addItem(ValueType.Short.Description);
        typeCombo.addItem(ValueType.Int.Description);
        typeCombo.addItem(ValueType.Float.Description);

        // Mode position 0 stands for CoordScalar and any other position for FactorDivide, in both
        // showEntry and commitEntry.
        modeCombo.addItem(Fill.CoordScalar.Description);
        modeCombo.addItem(Fill.FactorDivide.Description);
    }

    public void showEntry(Column entry)
    {
        settings = entry;
        // The stored zero-based index is shown one-based, so index 0 reads as "1".
        indexField.setText(Integer.toString(1 + entry.index));
        offsetField.setText(Integer.toString(entry.offset));
        
        // Selecting by ordinal works only while the combo items follow the ValueType declaration
        // order.
        typeCombo.setSelectedIndex(entry.type.ordinal());
        modeCombo.setSelectedIndex((entry.fill == Fill.CoordScalar) ? 0 : 1);
    }

    public void commitEntry()
    {
        // Subtracts one to turn the one-based text back into the stored zero-based index.
        settings.index = UiUtils.parseIntFieldClamped(indexField, 1, 1, 0xED) - 1;
        settings.offset = UiUtils.parseIntFieldClamped(offsetField, 0, -10000000, 10000000);
        settings.type = ValueType.values()[typeCombo.getSelectedIndex()];
        settings.fill = (modeCombo.getSelectedIndex() == 0) ? Fill.CoordScalar : Fill.FactorDivide;
    }
}
