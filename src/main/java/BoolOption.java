import javax.swing.JCheckBox;

/** An option that is on or off. */
public class BoolOption extends BasePanel {
    protected JCheckBox box = new JCheckBox();

    public BoolOption(int gap) {
        super(Orientation.Vertical, gap, null);
        addComponent(box, 0);
    }

    /**
     * Reads the box directly, so the state always matches what is ticked.
     */
    public boolean getState() {
        return box.isSelected();
    }
}
