/*
 * Lays Swing components out in a single column or row on a GridBagLayout. Each add call puts its
 * component in the next cell given by a running position counter. The weight applies along the
 * stacking axis and the component stretches across the other. The add helpers wrap that one call:
 * labelled fields and combo boxes take two cells each, and nested panels flip the orientation.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that stacks its components in one column (Vertical) or one row (Horizontal);
 * the int given with each component is its share of the spare room.
 */
public class BasePanel extends JPanel {
    /**
     * Decides whether position counts rows (Vertical) or columns (Horizontal).
     */
    protected Orientation orientation;
    protected int gap;
    /**
     * Index of the next free cell; each addComponent call raises it by one and nothing resets it.
     */
    protected int position;

    public BasePanel(Orientation orientation, int gap, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.gap = gap;
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /**
     * Insets are built at add time, so a new gap only affects components added afterwards.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void addComponent(Component component, int weight) {
        boolean vertical = orientation == Orientation.Vertical;
        GridBagConstraints c = new GridBagConstraints();
        // In a vertical panel the third component added gets gridx 0 and gridy 2.
        c.gridx = vertical ? 0 : position;
        c.gridy = vertical ? position : 0;
        // The cross axis always gets weight 1, so with fill BOTH every component stretches to the
        // panel's full width (vertical) or height (horizontal).
        c.weightx = vertical ? 1 : weight;
        c.weighty = vertical ? weight : 1;
        c.fill = GridBagConstraints.BOTH;
        // The gap is applied on all four sides, so neighbouring components end up 2 × gap apart.
        c.insets = new Insets(gap, gap, gap, gap);
        position++;
        add(component, c);
    }

    /**
     * Weight 0 keeps the spacer at its fixed size instead of taking spare room.
     */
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
        // Label and field each take a cell of their own and weight 0: in a vertical panel the
        // label sits above the field, in a horizontal one beside it.
        addComponent(new JLabel(label), 0);
        addComponent(field, 0);
        return field;
    }

    public FormPanel createGrid(int gap, int weight) {
        FormPanel grid = new FormPanel(gap);
        // The grid is placed like any other component, with this panel's gap as its insets.
        addComponent(grid, weight);
        return grid;
    }

    // a nested panel that runs across this one: a row in a vertical panel, a column in a horizontal one
    public BasePanel addPanel(int gap, String title, int weight) {
        BasePanel panel = new BasePanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, gap, title);
        addComponent(panel, weight);
        return panel;
    }

    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        addComponent(button, weight);
        return button;
    }

    // a labelled combo box whose selection changes go to the listener
    public JComboBox<String> addComboBox(String label, ItemListener listener) {
        JComboBox<String> box = new JComboBox<>();
        if (listener != null) {
            box.addItemListener(listener);
        }
        addComponent(new JLabel(label), 0);
        addComponent(box, 0);
        return box;
    }

    // the alignment is a SwingConstants value
    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }
}
