import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A list cell renderer that shows ListEntry values by their text and
 * leaves other values blank.
 */

public class ItemListRenderer extends DefaultListCellRenderer {

    /**
     * Returns the label that renders a list cell.
     */
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,      // value to display
            int index,         // cell index
            boolean isSelected,// is the cell selected
            boolean cellHasFocus) // does the cell have focus
    {
        int mode = ListSettings.mode;
        JLabel label = (JLabel) super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);

        if (!(value instanceof ListEntry)) {
            label.setText("");
            return label;
        }
        label.setText(value.toString());
        if (mode != 0) {
            label.setText("");
        }
        return label;
    }
}
