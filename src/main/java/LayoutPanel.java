/*
 * Gives BasePanel shortcuts: add with a weight goes through addComponent and returns the
 * component, addGrid stacks a new titled FormPanel the same way, and setPadding sets an even empty
 * border.
 */
import java.awt.Component;
import javax.swing.BorderFactory;

/**
 * A BasePanel whose add(component, weight) stacks the component like addComponent.
 */
public class LayoutPanel extends BasePanel {
    public LayoutPanel(Orientation orientation, int gap, String title) {
        super(orientation, gap, title);
    }

    @Override
    public Component add(Component component, int weight) {
        addComponent(component, weight);
        return component;
    }

    public FormPanel addGrid(int gap, String title, int weight) {
        FormPanel grid = new FormPanel(gap, title);
        // The grid is returned already placed, so callers fill it afterwards.
        addComponent(grid, weight);
        return grid;
    }

    public void setPadding(int padding) {
        setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
    }
}
