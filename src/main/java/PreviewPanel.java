import java.util.ArrayList;

/**
 * Preview plots stacked in a column, of which the first slot-count are shown; while not interactive the plots take no
 * mouse or key input.
 */
public class PreviewPanel extends BasePanel {
    protected final ArrayList<Display> slots = new ArrayList<>();
    protected DataModel model;

    /**
     * If creation fails, the exception is logged and the panel keeps the slots made so far.
     */
    public PreviewPanel(int count) {
        super(Orientation.Vertical, 0, null);
        try {
            for (int i = 0; i < count; i++) {
                Display slot = new Display(true);
                slots.add(slot);
                addComponent(slot, 1);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // a single plot, for the model
    public PreviewPanel(DataModel model) {
        this(1);
        this.model = model;
    }

    /**
     * Extra slots are hidden, not removed, so getSlot still reaches them. A count above the slot
     * number shows every slot.
     */
    public void setSlotCount(int count) {
        try {
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).setVisible(i < count);
            }
            revalidate();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setInteractive(boolean interactive) {
        for (Display slot : slots) {
            slot.setEnabled(interactive);
        }
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..slot count - 1.
     */
    public Display getSlot(int index) {
        return slots.get(index);
    }

    // fits each plot to its layers and paints them anew
    public void refresh() {
        try {
            for (Display slot : slots) {
                slot.getCanvas().refresh();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
