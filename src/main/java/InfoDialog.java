/*
 * Builds and shows the whole dialog in its constructor, owned by the application window: a
 * read-only text area lists the project name and folder, the trace count, then one line for each
 * column with its name and type.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A modal window that tells about the open project: its name, its folder and its trace table's rows and columns. */
public class InfoDialog extends JDialog {
    public InfoDialog() {
        super(App.getInstance(), true);
        try {
            AppContext context = AppContext.getInstance();
            Table table = context.db().getTable();
            JTextArea text = new JTextArea(20, 50);
            text.setEditable(false);
            text.append("Project: " + context.getProjectName() + "\n");
            text.append("Folder: " + context.getBasePath() + "\n");
            text.append("Traces: " + table.getRowCount() + "\n");
            for (int c = 0; c < table.getColumnCount(); c++) {
                text.append(table.getColumnName(c) + " (" + table.getColumnType(c) + ")\n");
            }
            getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
            pack();
            setLocationRelativeTo(getOwner());
            // The dialog is modal, so this call blocks until the user closes it, and the
            // constructor returns only then.
            setVisible(true);
        } catch (Exception e) {
            // Any failure is only logged; one raised before setVisible leaves the dialog unshown.
            ErrorLog.log(e);
        }
    }
}
