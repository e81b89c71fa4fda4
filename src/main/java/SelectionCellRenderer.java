/*
 * A table cell renderer that returns this same opaque panel for every cell, using the table's
 * selection colours for selected cells and otherwise the table foreground with a background taken
 * from UIManager.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends OptionPanel implements TableCellRenderer {
	private static final String backgroundKey;

	public SelectionCellRenderer() {
		// Without opacity the background colours set below would not be painted.
		this.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (Config9.flag == 0) {
			if (isSelected) {
				this.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
				if (Config9.flag == 0) {
					return this;
				}
			}
			this.setForeground(table.getForeground());
		}
		this.setBackground(UIManager.getColor(SelectionCellRenderer.backgroundKey));
		return this;
	}

	static {
		backgroundKey = "";
	}
}
