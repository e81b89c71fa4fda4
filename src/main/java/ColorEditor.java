/*
 * Edits a colour cell through a borderless button: the table hands the cell's colour to
 * getTableCellEditorComponent, and a click opens the colour chooser seeded with it, whose choice
 * becomes the edited value.
 */
import java.awt.Color;
import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Edits a table cell's colour with the colour chooser. */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor {
    protected final JButton button = new JButton();
    protected Color color;

    public ColorEditor() {
        button.setBorderPainted(false);
        button.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(button, null, color);
            if (chosen != null) {
                color = chosen;
            }
            // Editing stops even when the chooser is cancelled, so the table gets back the colour
            // it gave.
            fireEditingStopped();
        });
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        // The cast throws unless the cell value is a Color or null.
        color = (Color) value;
        return button;
    }
}
