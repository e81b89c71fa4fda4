/*
 * Validates a name typed into a text field and, when it is accepted, stores it with a fixed prefix
 * in the SurfaceProfile label. Every document edit, checkbox click and reset reruns validateInput.
 * It clears the label, checks the length and NumberFormatter.isValidName, then asks NameRegistry
 * whether the prefixed name is taken. A taken name is accepted only when the checkbox, shown only
 * in that case, is ticked. isRunning reports the same result, and start sets the profile's
 * smoothing to Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextPanel2 extends BasePanel implements ItemListener, ActionListener, ProcessControl, DocumentListener {
	protected SurfaceProfile settings;
	protected JTextField pathField;
	protected JLabel statusLabel;
	protected JCheckBox checkBox;
	/**
	 * Status colour for a name that is taken but accepted because the checkbox is ticked.
	 */
	protected Color okColor;

	public ValidatedTextPanel2(SurfaceProfile settings) {
		super(Orientation.Vertical, 3, null);
		// This field is replaced by the one addTextField returns, and only that one gets the
		// document listener.
		this.pathField = new JTextField(strings[2]);
		this.statusLabel = new JLabel("");
		this.checkBox = new JCheckBox(strings[1]);
		this.okColor = new Color(150, 150, 0);
		try {
			this.settings = settings;
			this.pathField = addTextField(strings[0], strings[2], null);
			this.pathField.getDocument().addDocumentListener(this);
			addComponent(this.statusLabel, 0);
			addComponent(this.checkBox, 0);
			this.checkBox.setSelected(false);
			this.checkBox.addActionListener(this);
			addSpacing(10);
			// Runs once so the status text and profile label match the initial text before any
			// edit.
			validateInput();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void reset() {
		try {
			validateInput();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// Only clicks on the checkbox revalidate; other action sources are ignored.
			if (event.getSource() == this.checkBox) {
				validateInput();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}

	@Override
	public Notifier2 getSelection() {
		return null;
	}

	@Override
	public boolean isRunning() {
		// Each call revalidates, so it also updates the status label and profile label as a side
		// effect.
		return validateInput();
	}

	@Override
	public void start() {
		try {
			this.settings.smoothing = SmoothingMode.Normal;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void stop() {
	}

	public boolean validateInput() {
		boolean skipChecks = Flags5.skipChecks;

		try {
			// Cleared first so every rejection, including an exception, leaves the profile without
			// a label.
			this.settings.label = "";
			String text = this.pathField.getText();
			this.statusLabel.setText("");
			// with the flag set only an empty entry is rejected
			int check = text.length();
			if (!skipChecks) {
				// Example: "ab" has length 2 and is rejected before the name check runs.
				if (check < 3) {
					this.statusLabel.setForeground(Color.red);
					this.statusLabel.setText(strings[6]);
					return false;
				}
				// check is reused as a 0/1 result of the name check.
				check = NumberFormatter.isValidName(text, true, false) ? 1 : 0;
			}

			// With the flag set, check still holds the length, so only zero rejects here.
			if (check == 0) {
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[5]);
				return false;
			}

			String value = strings[8] + text;
			// Example: typing "foo" checks the prefixed value, not "foo" itself.
			boolean taken = NameRegistry.isTaken(value, true, true);
			this.checkBox.setVisible(taken);
			if (skipChecks) {
				// With the flag set, the result is just whether the name is taken, and the label
				// is not set.
				return taken;
			}

			if (taken) {
				// A taken name passes only with the override ticked; otherwise it is shown in red
				// and rejected.
				if (this.checkBox.isSelected()) {
					this.settings.label = value;
					this.statusLabel.setForeground(this.okColor);
					this.statusLabel.setText(String.format(strings[3], value));
					return true;
				}

				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(String.format(strings[7], value));
				return false;
			}

			// A free name is accepted and reported in blue.
			this.settings.label = value;
			this.statusLabel.setForeground(Color.blue);
			this.statusLabel.setText(String.format(strings[4], value));
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		try {
			validateInput();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		try {
			validateInput();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		try {
			validateInput();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	private static final String[] strings;
	static {
		// Decoded with the same position-modulo-5 XOR scheme, using this class's keys.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 1;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
