import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/** A labelled choice of names; its notifier fires when the choice changes. */
public class Debug extends BasePanel {
    public static boolean active;
    public static boolean enabled;

    protected JComboBox<String> box = new JComboBox<>();
    protected Notifier2 notifier = new Notifier2();
    /**
     * Set while setItems refills the box, so the removals and additions fire no notification.
     */
    protected boolean filling;

    public Debug() {
        this(null);
    }

    public Debug(String label) {
        super(Orientation.Horizontal, 0, null);
        if (label != null) {
            addComponent(new JLabel(label), 0);
        }
        addComponent(box, 1);
        // Both user choices and setSelected notify with the selected item.
        box.addActionListener(e -> {
            if (!filling) {
                notifier.fireEvent(this, box.getSelectedItem());
            }
        });
    }

    public Notifier2 getNotifier() {
        return notifier;
    }

    public void setItems(List<String> items) {
        // removeAllItems and addItem both fire the action listener, and this flag keeps those
        // events out.
        filling = true;
        box.removeAllItems();
        for (String item : items) {
            box.addItem(item);
        }
        filling = false;
    }

    public String getSelected() {
        Object item = box.getSelectedItem();
        // An empty choice reads as an empty string, not null.
        return item == null ? "" : item.toString();
    }

    public void setSelected(String item) {
        box.setSelectedItem(item);
    }

    // the caption is shown as the panel's titled border, as BasePanel shows its title
    public void setCaption(String caption) {
        setBorder(BorderFactory.createTitledBorder(caption));
    }

    // an editable choice also takes a typed name
    public void setEditable(boolean editable) {
        box.setEditable(editable);
    }
}
