/*
 * Shows a text field and a status label and checks the typed name at construction, on reset, on
 * every document change and whenever isRunning is asked. validateInput does the check: it clears
 * the label, then rejects text shorter than three characters, then text that
 * NumberFormatter.isValidName refuses, writing a red message for either, and otherwise writes a
 * blue message and returns true. The constructor registers the document listener, so later edits
 * drive validation directly.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Entry panel to collect value as string
 */
public class NameInputPanel 
	extends BasePanel implements ItemListener, ActionListener, ProcessControl, DocumentListener 
{
	/**
	 * Filled once by the static block: entries 0 and 2 go to addTextField, 1 is the initial field
	 * text, 3 and 5 are the error texts and 4 the success text in validateInput.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[6];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		strings = decoded;
	}

	// reverses the XOR obfuscation of the string table
	private static String decode(final String encoded) {
		// Each character is XORed with one of five keys picked by index mod 5, so the keys repeat
		// every five characters; e.g. index 7 uses the index-2 key, 100. The result is interned,
		// so equal entries share one instance.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 10;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Construction
	 */
	public NameInputPanel() {
		super(Orientation.Vertical, 3, null);
		try {
			// Replaces the field made by the initializer with the one addTextField returns, so the
			// listener below is attached to the returned field.
			textField = addTextField(strings[0], strings[2], null);
			textField.getDocument().addDocumentListener(this);
			addSpacing(10);			
			// Runs once here so the label shows a status before the first edit.
			validateInput();
		} catch (final Exception e) {
		    ErrorLog.log(e);
		}
	}

	@Override
	public void reset() {
		// Re-checks the current text rather than clearing it, so the label matches the field.
		try {
			validateInput();
		} catch (final Exception e) {
		    ErrorLog.log(e);
		}
	}
	@Override
	public void itemStateChanged(final ItemEvent e) {}
	@Override
	public void actionPerformed(final ActionEvent e) {}
	@Override
	public Notifier2 getSelection() {return null;}
	/**
	 * Returns the live validation result, so asking this also refreshes the label.
	 */
	@Override
	public boolean isRunning() {return validateInput();}
	@Override
	public void start() {}
	@Override
	public void stop() {}
	
	public boolean validateInput() {
		try {
			final String text = textField.getText();

			label.setText("");

			final int length = text.length();
			// Length is checked before isValidName; e.g. "ab" (length 2) fails here with entry 5
			// and isValidName is never called.
			if (!(length >= 3)) {
				label.setForeground(Color.red);
				label.setText(strings[5]);
				return false;
			}
			boolean isValid = NumberFormatter.isValidName(text, true, false);
			if (!(isValid)) {
				label.setForeground(Color.red);
				label.setText(strings[3]);
				return false;
			}
			label.setForeground(Color.blue);
			// Formatted with no arguments, so the entry is treated as a format pattern.
			label.setText(String.format(strings[4]));
			return true;
		} catch (final Exception e) {
		    // Any exception is logged and the input then counts as invalid.
		    ErrorLog.log(e);
		}
		return false;
	}
	
	/**
	 * Insert update
	 * @param event
	 */
	@Override
	public void insertUpdate(final DocumentEvent event) {
		try {
			// Every kind of document change leads to the same check; the returned boolean is
			// ignored here.
			validateInput();
		} catch (final Exception e) {
		    ErrorLog.log(e);
		}
	}

    /**
     * Remove update
     * @param event
     */
    @Override
    public void removeUpdate(final DocumentEvent event) {
    	try {
    		validateInput();
    	} catch (final Exception e) {
		    ErrorLog.log(e);
    	}
    }

    /**
     * Changed update
     * @param event
     */
    @Override
    public void changedUpdate(final DocumentEvent event) {
    	try {
    		validateInput();
    	} catch (final Exception e) {
		    ErrorLog.log(e);
    	}
    }

	/**
	 * Created before the constructor body runs, and the constructor then reassigns it.
	 */
	protected JTextField textField = new JTextField(strings[1]);
	protected JLabel label = new JLabel("");
	protected Color color = new Color(150, 150, 0);
}
