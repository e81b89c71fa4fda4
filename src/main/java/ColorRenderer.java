/*
 * Shows each colour cell by reusing this one label: every call sets its background to the cell's
 * Color and returns it, with no text.
 */
import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows a table cell's colour as a swatch, with a border where bordered. */
public class ColorRenderer extends JLabel implements TableCellRenderer {
    protected final boolean bordered;

    public ColorRenderer(boolean bordered) {
        this.bordered = bordered;
        // A JLabel that is not opaque paints no background, so the swatch would not show.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        setBackground((Color) value);
        if (bordered) {
            // The frame matches the selection or table background, so only the centre shows the
            // colour.
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, selected ? table.getSelectionBackground() : table.getBackground()));
        }
        return this;
    }
}
