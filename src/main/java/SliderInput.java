/*
 * Wraps a 0-to-100 slider that starts at 50 in a vertical BasePanel. Each change fires the
 * notifier with this panel and the slider's new value, including changes made while dragging.
 */
import javax.swing.JSlider;

/** A labelled slider; its listeners hear of each change of value. */
public class SliderInput extends BasePanel {
    protected JSlider slider = new JSlider(0, 100, 50);
    protected Notifier2 notifier = new Notifier2();

    public SliderInput(int gap, String title) {
        super(Orientation.Vertical, gap, title);
        addComponent(slider, 0);
        slider.addChangeListener(e -> notifier.fireEvent(this, slider.getValue()));
    }

    public Notifier2 getNotifier() {
        return notifier;
    }

    public int getValue() {
        return slider.getValue();
    }
}
