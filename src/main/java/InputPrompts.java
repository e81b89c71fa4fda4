import javax.swing.JOptionPane;

/** Questions put to the user in a message box. */
public class InputPrompts {
    // one of the trace table's columns, or null where the user cancels
    public static String chooseField() {
        try {
            Table table = AppContext.getInstance().db().getTable();
            String[] names = new String[table.getColumnCount()];
            for (int c = 0; c < names.length; c++) {
                names[c] = table.getColumnName(c);
            }
            // Column names are offered as a choice list with the first preselected; an empty table
            // preselects nothing.
            return (String) JOptionPane.showInputDialog(App.getInstance(), "Field", "Field",
                    JOptionPane.QUESTION_MESSAGE, null, names, names.length > 0 ? names[0] : null);
        } catch (Exception e) {
            // Failures are logged and read as a cancel.
            ErrorLog.log(e);
            return null;
        }
    }
}
