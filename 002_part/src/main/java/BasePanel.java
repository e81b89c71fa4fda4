import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that stacks its components in one column (Vertical) or one row (Horizontal);
 * the int given with each component is its share of the spare room.
 */
public class BasePanel extends JPanel {
    protected Orientation orientation;
    protected int gap;
    protected int position;

    public BasePanel(Orientation orientation, int gap, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.gap = gap;
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void addComponent(Component component, int weight) {
        boolean vertical = orientation == Orientation.Vertical;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = vertical ? 0 : position;
        c.gridy = vertical ? position : 0;
        c.weightx = vertical ? 1 : weight;
        c.weighty = vertical ? weight : 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(gap, gap, gap, gap);
        position++;
        add(component, c);
    }

    public void addSpacing(int size) {
        addComponent(Box.createRigidArea(orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0)), 0);
    }

    public void addButton(JButton button, int weight) {
        addComponent(button, weight);
    }

    public JCheckBox addCheckBox(String text, int weight, ActionListener listener) {
        JCheckBox box = new JCheckBox(text);
        if (listener != null) {
            box.addActionListener(listener);
        }
        addComponent(box, weight);
        return box;
    }

    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) {
            field.addActionListener(listener);
        }
        addComponent(new JLabel(label), 0);
        addComponent(field, 0);
        return field;
    }

    public FormPanel createGrid(int gap, int weight) {
        FormPanel grid = new FormPanel(gap);
        addComponent(grid, weight);
        return grid;
    }
}
