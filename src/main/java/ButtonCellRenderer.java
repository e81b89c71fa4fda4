import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer drawn as a button
 */
public class ButtonCellRenderer extends JButton
	implements TableCellRenderer
{
	private static final String colorKey = 
			decode("");
	public ButtonCellRenderer()
	{
		super();
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
                                boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Select the current color.
		if(isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(colorKey));
		}

		// Set the text
		setText((value == null) ? "" : value.toString());

		return this;
	}
	// Unmasks a string by XOR-ing it with a repeating five-character key
	private static String decode(String maskedValue)
	{
		char[] characters = maskedValue.toCharArray();
		for (int $i=0;$i<characters.length;++$i)
			characters[$i] = (char)((int)characters[$i] ^ 
					"\\@r]/".charAt($i%5));
		return new String(characters).intern();
	}
}
