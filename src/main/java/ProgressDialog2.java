/*
 * Shows each task in the application context's item list as one line of its label and status in a
 * modal list. OK only sets accepted before the dialog hides. apply, called separately, asks the
 * context to run the queued tasks.
 */
import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A modal dialog that lists the tasks queued in the item list, each with its state; applying runs them. */
public class ProgressDialog2 extends JDialog {
    public boolean accepted;

    protected final DefaultListModel<String> tasks = new DefaultListModel<>();

    public ProgressDialog2() {
        super(App.getInstance(), true);
        ParameterDialog.addButtons(this, () -> accepted = true);
        getContentPane().add(new JScrollPane(new JList<>(tasks)), BorderLayout.CENTER);
        setSize(400, 300);
    }

    public void open() {
        // Both are reset on every open so that an earlier OK or an earlier task list does not
        // carry over.
        accepted = false;
        tasks.clear();
        ObserverList items = AppContext.getInstance().getItemList();
        for (int i = 0; i < items.itemCount(); i++) {
            PersistentItem item = items.getItem(i);
            tasks.addElement(item.label + " " + item.status);
        }
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void apply() {
        AppContext.getInstance().execute();
    }
}
