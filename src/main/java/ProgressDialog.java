/*
 * Shows an application-modal dialog that hosts a DialogPanel and closes when that panel calls
 * back. The constructor builds the panel with this dialog as its listener and makes the dialog
 * visible. addListener and removeListener are the two callbacks; both dispose the dialog, and
 * removeListener also writes a line to standard output. The ValueListener and ActionListener
 * methods do nothing.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ProgressDialog extends JDialog implements ActionListener,
		ValueListener, ChangeListener2 {

	private static final String[] strings;
	protected DialogPanel content;
	protected int status;

	// Decodes the XOR-encoded string table.
	static {
		String[] table = new String[3];
		int index = 0;
		String encoded = "";
		decode:
		for (int state = -1;;) {
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char ch = chars[pos];
				char mask;
				switch (pos % 5) {
				case 0:
					mask = '\b';
					break;

				case 1:
					mask = '4';
					break;

				case 2:
					mask = ';';
					break;

				case 3:
					mask = '\021';
					break;

				default:
					mask = 'Q';
					break;
				}
				chars[pos] = (char) (ch ^ mask);
			}

			String decoded = (new String(chars)).intern();
			switch (state) {
			case 0: // '\0'
				table[index] = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;

			case 1: // '\001'
				table[index] = decoded;
				strings = table;
				break decode;

			default:
				table[index] = decoded;
				index = 1;
				encoded = "";
				state = 0;
				break;
			}
		}

	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until it is closed; the constructor returns
	 * only after that, and requestFocus runs on a closed dialog.
	 */
	public ProgressDialog(boolean firstOption, boolean secondOption) {
		status = 0;
		try {
			// The panel gets this dialog as its callback target, so its actions arrive at
			// addListener or removeListener.
			content = new DialogPanel(firstOption, this, secondOption);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, strings[1]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(650, 750);
			setTitle(strings[2]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	public void onEvent(Object source, Object value) {
	}

	/**
	 * Disposing the dialog ends the modal wait, so the blocked setVisible call in the constructor
	 * returns.
	 */
	@Override
	public void addListener(DialogPanel panel) {
		try {
			dispose();
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	@Override
	public void removeListener(DialogPanel panel) {
		try {
			System.out.println(strings[0]);
			dispose();
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
