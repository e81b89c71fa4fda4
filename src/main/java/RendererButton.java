/*
 * Renders table cells as one reused JButton whose text is the cell value. Selected cells take the
 * table's selection colors; other cells use the table foreground and a background color looked up
 * in UIManager. Because the same instance is returned for every cell, each call resets colors and
 * text.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class RendererButton extends JButton implements TableCellRenderer {
  

	private static final String strings = decode("");

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	public RendererButton() {
    // Without opacity the button would not fill its background, and the selection colors would not
    // show.
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
 
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(strings));
		}
		
    // A null cell value shows as empty text, not the word "null".
    setText((value==null)?"":value.toString());
    return this;
  }
}
