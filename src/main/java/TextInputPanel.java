/*
 * Lays out a form with a text field, an error label and a label showing the full path, validates
 * on construction and on every document change, and tells Notifier2 listeners after each check.
 * The static flag picks the mode for validateInput. With flag 0 the text needs three or more
 * characters, must pass NumberFormatter.isValidName and must not be reserved, and the path built
 * from AppContext's base path must not exist yet. With any other flag, any nonempty text is an
 * error, and empty text returns whether the base path itself exists.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Entry panel to collect value as string
 */
public class TextInputPanel extends FormPanel implements DocumentListener {
	/**
	 * Entries 6, 8 and 9 are row captions, 7 goes to FormPanel, and 0 to 5 are the status texts
	 * set by validateInput.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[10];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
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
					key = 120;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 39;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Static, so changing it switches the validation mode for every instance at once.
	 */
	public static int flag = 0;

	/**
	 * Construction
	 * @param columns
	 */
	public TextInputPanel(final int columns) {
		super(columns, strings[7]);
		
		try {
			textField.getDocument().addDocumentListener(this);
			
			int row = 0;
			// Rows 0, 1 and 2 pair a caption in column 0 with the field, the error label and the
			// path label in column 1, and row moves on after each pair.
			placeWeighted(new JLabel(strings[6]), row, 0, 0.0, 0.0);
			placeWeighted(textField, row, 1, 0.0, 10.0);
			row = row + 1;
			place(new JLabel(strings[8]), row, 0);
			placeWeighted(errorLabel, row, 1, 1.0, 10.0);
			row = row + 1;
			placeWeighted(new JLabel(strings[9]), row, 0, 0.0, 0.0);
			placeWeighted(valueLabel, row, 1, 1.0, 10.0);
			Flags.adjustFontSize(valueLabel, -2);
			row = row + 1;

			// Run once so both labels show a state before the first edit.
			validateInput();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Get notifier
	 */
	public Notifier2 getNotifier() {
		return notifier;
	}
	
	/**
	 * Get text
	 */
	public String getText() {
		return textField.getText();
	}

	/**
	 * Validate parameters
	 */
	public boolean validateInput() {
		try {
			final String text = textField.getText();

			// Cleared first so an earlier message does not remain when a later step throws.
			errorLabel.setText("");

			int length = text.length();
			if (flag == 0) {
				if (!(length >= 3)) {
					errorLabel.setForeground(Color.red);
					errorLabel.setText(strings[1]);
					return false;
				}
				final boolean isValid = NumberFormatter.isValidName(text, true, false);
				if (!isValid) {
					errorLabel.setForeground(Color.red);
					errorLabel.setText(strings[0]);
					return false;
				}
				// length is reused as a result: 1 for a reserved name and 0 otherwise, so the
				// shared check below rejects reserved names; e.g. a valid, unreserved "abc" leaves
				// 0 and goes on to build the path.
				length = NumberFormatter.isReservedName(text) ? 1 : 0;
			}
			// In the nonzero-flag mode length still holds the text length, so any text is rejected
			// here and only empty text goes on.
			if (length != 0) {
				errorLabel.setForeground(Color.red);
				errorLabel.setText(strings[4]);
				return false;
			}
			// prefix with the base path
			String path = AppContext.getInstance().getBasePath();

			// The text is appended with no separator, so any separator has to come from the base
			// path itself.
			path = path + "" + text;
			valueLabel.setText(path);

			final boolean exists = FileUtils.exists(path);
			// In the nonzero-flag mode the existence result is returned as is and the error label
			// stays empty.
			if (flag != 0) {
				return exists;
			}
			// With flag 0 an existing target is an error, so true means the name is still free.
			if (exists) {
				errorLabel.setForeground(Color.red);
				errorLabel.setText(strings[2]);
				return false;
			}
			errorLabel.setForeground(Color.blue);
			errorLabel.setText(strings[5]);
			return true;
		} catch (final Exception e) {
			// On any exception the error text is shown, and in the nonzero-flag mode
			// AppContext.toggle is also inverted each time.
			ErrorLog.log(e);
			errorLabel.setText(strings[3]);
			if (flag != 0) {
				AppContext.toggle = !AppContext.toggle;
			}
			return false;
		}
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		try {
			validateInput();
			// Listeners are told after validation, so the labels already reflect the new text when
			// they run.
			notifier.fireEvent(this, null);
		} catch (final Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		try {
			validateInput();
			notifier.fireEvent(this, null);
		} catch (final Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		try {
			validateInput();
			notifier.fireEvent(this, null);
		} catch (final Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Created by its initializer before the constructor body, so it already exists when the first
	 * document event fires.
	 */
	protected Notifier2 notifier = new Notifier2();
	protected JTextField textField = new JTextField("");
	protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);
	protected JLabel valueLabel = new JLabel("", SwingConstants.LEFT);
}
