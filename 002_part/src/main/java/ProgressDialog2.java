import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A modal dialog that lists the tasks queued in the item list, each with its state; applying runs them. */
public class ProgressDialog2 extends JDialog {
    public boolean accepted;

    protected final DefaultListModel<String> tasks = new DefaultListModel<>();

    public ProgressDialog2() {
        super(App.getInstance(), true);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            accepted = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(new JList<>(tasks)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(400, 300);
    }

    public void open() {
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
