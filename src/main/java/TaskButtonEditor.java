/*
 * Shows a table cell as a button and, when the edit ends, acts on the task held in that cell.
 * getTableCellEditorComponent colours the button from the table, shows the value's text, stores
 * the value and sets the editing flag. When Point22.flag is 0 and editing is set,
 * getCellEditorValue stops a running Point22 task and drops its file from CacheManager, or shows
 * an information dialog naming the task's state. Both getCellEditorValue and stopCellEditing clear
 * the flag.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Button Editor class for a task table
 */
public class TaskButtonEditor extends DefaultCellEditor {
	
	/**
	 * Entries 0 and 2 wrap the state name in the dialog text, and entry 1 is its second line.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	// reverses the XOR obfuscation of the string table
	private static String decode(final String encoded) {
		// Same scheme as the other panels, with its own five keys cycling by index mod 5.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 16;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}


	/**
	 * Construction
	 * @param checkBox
	 */
	public TaskButtonEditor(JCheckBox checkBox) {
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		// The listener is given this editor, so a click on the button can end the edit.
		button.addActionListener(new EditingStopListener(this));
	}


	protected JButton button;
	private String cellText;
	/**
	 * Set when the component is handed out and cleared when the edit ends, so the task is acted on
	 * at most once per edit.
	 */
	private boolean editing;
	private Object value;

	/**
	 * Cell Editor Overridden Methods
	 */

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		// With flag 0 the button takes selection colours for a selected cell and table colours
		// otherwise; with any other flag only the background is set.
		final int flag = Point22.flag;
		if (flag == 0) {
			if (isSelected) {
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if (flag != 0) {
					button.setForeground(table.getForeground());
					button.setBackground(table.getBackground());
				}
			} else {
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}
		}
		else {
			button.setBackground(table.getBackground());
		}
		// A null value shows as an empty label, not as "null".
		cellText = value == null ? "" : value.toString();
		button.setText(cellText);
		editing = true;

		// Kept so getCellEditorValue can act on the task behind the cell.
		this.value = value;
		return button;
	}


	@Override
	public Object getCellEditorValue() {
		final int flag = Point22.flag;
		if (flag == 0 && editing)
			if (value instanceof Point22) {
				final Point22 task = (Point22)value;
				if (task.getState() == ItemState.Running) {
					// stop task
					// after a successful stop the task's file is dropped from the cache
					if (task.stop()) {
						CacheManager.getInstance().removeFile(task.getFileName());
					}
				} else {
					String message = strings[0] +
						task.getState().toString() +  // state string
						strings[2];
					JOptionPane.showMessageDialog(null, message + "\n" +
							strings[1], "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
	
		editing = false;
		// Returns a copy of the shown text, so the value written back to the table is a String,
		// not the task object.
		return new String(cellText);
	}


	@Override
	public boolean stopCellEditing() {
		// Cleared before the superclass fires the stop event.
		editing = false;
		return super.stopCellEditing();
	}


	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
