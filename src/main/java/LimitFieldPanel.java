/*
 * A form panel with a checkbox row and two labelled rows holding low and high numeric text fields,
 * all bound into a FieldGroup so they can be loaded from a Preferences node and later committed.
 * Actions on any of the three controls reach actionPerformed, which forwards them as change events
 * through changeHandler. setValues fills both fields and ticks the box with the updating flag
 * raised, while setValuesQuietly only replaces the text. The two getters read the current text
 * back as numbers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LimitFieldPanel extends FormPanel implements ActionListener {
	protected Notifier2 changeHandler;
	protected JTextField lowField;
	protected JTextField highField;
	protected JCheckBox checkBox;
	protected FieldGroup settings;
	/**
	 * True only inside setValues; actionPerformed checks it to decide whether to fire.
	 */
	protected boolean updating;
	private static final String[] strings;

	public Notifier2 getChangeHandler() {
		return changeHandler;
	}

	public LimitFieldPanel(String title, String checkBoxText) {
		super(0, title);
		this.changeHandler = new Notifier2();
		this.lowField = new JTextField("");
		this.highField = new JTextField(LimitFieldPanel.strings[0]);
		this.settings = new FieldGroup();
		this.updating = false;
		try {
			this.checkBox = new JCheckBox(checkBoxText);
			this.checkBox.setSelected(false);
			this.checkBox.addActionListener(this);
			this.lowField.addActionListener(this);
			this.highField.addActionListener(this);
			int row = 0;
			// The checkbox takes row 0; each later placement advances row so the low and high rows
			// sit beneath it.
			this.placeInCell(this.checkBox, row, 0, 1.0, 2.0, 1, 2);
			++row;
			this.placeWeighted(new JLabel(LimitFieldPanel.strings[2]), row, 0, 1.0, 0.0);
			this.placeWeighted(this.lowField, row, 1, 1.0, 10.0);
			++row;
			this.placeWeighted(new JLabel(LimitFieldPanel.strings[4]), row, 0, 1.0, 0.0);
			this.placeWeighted(this.highField, row, 1, 1.0, 10.0);
			++row;
			// The same strings used as row labels also serve as the binding keys for the two
			// fields, so the two lists must stay in step.
			this.settings.bind(LimitFieldPanel.strings[1], this.checkBox, false);
			this.settings.bind(LimitFieldPanel.strings[2], this.lowField, LimitFieldPanel.strings[5]);
			this.settings.bind(LimitFieldPanel.strings[4], this.highField, LimitFieldPanel.strings[3]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void loadSettings(final Preferences preferences, final String prefix) {
		try {
			// Takes effect only for controls already bound in the constructor, so it must not run
			// before construction has finished.
			this.settings.load(preferences.getNode(prefix));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void applySettings() {
		try {
			this.settings.commit();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void setValues(final double value1, final double value2) {
		try {
			this.updating = true;
			// Both fields pass the same span, |value2 - value1|, to NumberFormatter.format; for
			// 1.0 and 3.0 the span is 2.0.
			this.lowField.setText(NumberFormatter.format(value1, Math.abs(value2 - value1), true));
			this.highField.setText(NumberFormatter.format(value2, Math.abs(value2 - value1), true));
			this.checkBox.setSelected(true);
			this.updating = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// Repeated after the catch so an exception thrown between raising and lowering the flag
		// cannot leave events suppressed.
		this.updating = false;
	}

	public void setValuesQuietly(final double value1, final double value2) {
		try {
			this.lowField.setText(NumberFormatter.format(value1, Math.abs(value2 - value1), true));
			this.highField.setText(NumberFormatter.format(value2, Math.abs(value2 - value1), true));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public double getLowValue() {
		// An unparsable field yields whatever UiUtils returns for the 0.0, -1e20 and 1e20
		// arguments rather than an exception.
		return UiUtils.parseDoubleFieldClamped(this.lowField, 0.0, -1.0E20, 1.0E20);
	}

	public double getHighValue() {
		return UiUtils.parseDoubleFieldClamped(this.highField, 0.0, -1.0E20, 1.0E20);
	}

	public boolean isChecked() {
		return this.checkBox.isSelected();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// Events are fired when not updating, or always while Viewport.flag is nonzero.
			if (Viewport.flag != 0 || !this.updating) {
				this.changeHandler.fireEvent(this, null);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// XOR-decodes an encoded string literal
	private static String decode(final String s) {
		// The key repeats every five characters by index, so index 7 uses 12 (7 % 5 = 2); XOR with
		// the same key reverses itself.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once at class load, so the table exists before any constructor reads indices 0 to
		// 5.
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}
}
