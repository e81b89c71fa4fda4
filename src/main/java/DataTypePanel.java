/*
 * Builds the input controls of a data type panel for a MainWindow owner: an editable Debug value
 * field, a name text field and a combo box of three value type descriptions with the first one
 * selected. When MainWindow.flag is set at construction, it also flips the shared AppContext.flag.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public
class DataTypePanel
{
    // ------------------------------------------------------------
    // PUBLIC FIELDS
    // ------------------------------------------------------------

    public Debug valueField;

    public JTextField nameField;

    public JComboBox<String> typeCombo;




    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    final MainWindow owner;





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs the panel's fields and fills the type selection.
     * @param window
     */
    public
    DataTypePanel(MainWindow window)
    {
        // Read once before any control is built, so the toggle at the end uses this starting
        // value.
        final boolean flag = MainWindow.flag;

        owner = window;

        valueField = new Debug();
        nameField = new JTextField();

        typeCombo = new JComboBox<String>();
        // Combo indexes follow insertion order: 0 is Int, 1 is Short and 2 is Float, so
        // setSelectedIndex(0) selects Int.
        typeCombo.addItem(ValueType.Int.Description);
        typeCombo.addItem(ValueType.Short.Description);
        typeCombo.addItem(ValueType.Float.Description);

        typeCombo.setSelectedIndex(0);
        valueField.setEditable(true);

        // Each construction made while the flag is set toggles AppContext.flag, so an even number
        // of them leaves it unchanged.
        if (flag)
            AppContext.flag = !AppContext.flag;
    }
}
