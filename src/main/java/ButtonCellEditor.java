/*
 * Swing table cell editor that shows the cell value as the text of a button.
 * getTableCellEditorComponent records the value and its text and sets editing, and
 * getCellEditorValue then acts on the recorded object, but only while editing is set and the
 * shared Config9.flag is zero. A ListEntry is passed to a new Renderer2 and given status
 * strings[1], a ModelHolder3 has its model's view updated, and any other object is shown in a
 * message dialog. The button's EditStopListener receives this editor, and stopCellEditing clears
 * editing before delegating.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

// This class defines a cell editor with a button for editing objects in a 
// table.

public class ButtonCellEditor extends DefaultCellEditor {

	protected JButton editorButton = new JButton();
	private String currentText;
	private boolean editing;
	private Object editorObj;

	// string table, decoded once at class load
	private static final String[] strings;
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 105;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public ButtonCellEditor(JCheckBox checkBox) {
		super(checkBox);
		editorButton.setOpaque(true);
		editorButton.addActionListener(new EditStopListener(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object entryObj, boolean isSelected, int row, int column) {

		int flag = Config9.flag;
		if (flag == 0 && isSelected) {
			editorButton.setForeground(table.getSelectionForeground());
			editorButton.setBackground(table.getSelectionBackground());
		} else {
			if (flag == 0) {
				editorButton.setForeground(table.getForeground());
			}

			editorButton.setBackground(table.getBackground());
		}

		// With the flag at zero a null entry becomes empty button text instead of failing in
		// toString.
		currentText = (flag == 0) ? (entryObj == null) ? ""
				: entryObj.toString() : entryObj.toString();

		editorButton.setText(currentText);

		editing = true;
		this.editorObj = entryObj;
		return editorButton;
	}

	@Override
	public Object getCellEditorValue() {

		int flag = Config9.flag;
		if (flag == 0 && editing) {
			if (editorObj instanceof ListEntry) {
				ListEntry entry = (ListEntry) editorObj;
				new Renderer2(entry).render();
				entry.setStatus(strings[1]);
			} else if (editorObj instanceof ModelHolder3) {
				((ModelHolder3) editorObj).getModel().getView().update();
			} else {
				JOptionPane.showMessageDialog(editorButton,
						currentText + strings[0]);
			}
		}
		editing = false;
		return new String(currentText);
	}

	// stops editing

	@Override
	public boolean stopCellEditing() {

		// Cleared before delegating, so any getCellEditorValue call made while the superclass
		// stops editing skips the type-based action.
		editing = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {

		super.fireEditingStopped();
	}
}
