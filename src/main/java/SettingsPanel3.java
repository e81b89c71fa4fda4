/*
 * Settings panel with an enable checkbox, source and target selectors, two numeric text fields and
 * an apply button, all backed by a Preferences object. The constructor builds the layout and loads
 * the saved values. When the source choice changes, onEvent refills the target list from either
 * the database catalog or the database's tables of that type. Each change from the selectors, and
 * each action from the text fields or checkbox, goes through apply, which writes every setting
 * back and then notifies listeners registered on getNotifier().
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel3 extends BasePanel implements ActionListener, ValueListener {

	private static final String[] strings = new String[] {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode(""),
		/* 6 */ decode(""),
		/* 7 */ decode(""),
		/* 8 */ decode(""),
		/* 9 */ decode(""),
		/* 10 */ decode(""),
		/* 11 */ decode(""),
		/* 12 */ decode(""),
		/* 13 */ decode(""),
		/* 14 */ decode(""),
		/* 15 */ decode(""),
		/* 16 */ decode(""),
	};

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Outside code registers here to hear when the settings have been saved.
	 */
	public Notifier2 getNotifier() {
		return notifier;
	}
	
	protected Notifier2 notifier = new Notifier2();
	protected JTextField valueField = new JTextField("");
	protected JTextField limitField = new JTextField("");
	protected Debug sourceBox = new Debug(strings[5]);
	protected Debug targetBox = new Debug(strings[15]);
	protected JButton applyButton = new JButton(strings[9]);
	protected JCheckBox enabledBox;
	protected Preferences preferences;

	
	public SettingsPanel3(int columns, String label, Preferences preferences) {
		super(Orientation.Vertical, columns, label);
		try {
			AppContext context = AppContext.getInstance();
			this.preferences = preferences;
		    enabledBox = new JCheckBox(strings[2]);
			addComponent(enabledBox, 0);
			FormPanel grid = createGrid(columns, 0);
			int i=0;
			grid.placeRow2(i++, new JLabel(strings[4]), sourceBox);
			grid.placeRow2(i++, new JLabel(strings[7]), targetBox);
			grid.placeRow2(i++, new JLabel(strings[11]), valueField);
			grid.placeRow2(i++, new JLabel(strings[13]), limitField);
			grid.placeRow2(i++, new JLabel(" "), applyButton);
			Flags.configure(this, -2, null, true);

			sourceBox.getNotifier().addListener(this);
			targetBox.getNotifier().addListener(this);
			valueField.addActionListener(this);
			limitField.addActionListener(this);
			enabledBox.addActionListener(this);
		
			/*
			 * Initialize selections
			 */			
			ArrayList<String> types = new ArrayList<String>();
			types.add(strings[8]);
			types.add(strings[5]);
			types.add(strings[0]);
			sourceBox.setItems(types);
			// The saved source type is selected first because it decides which name list the
			// target selector receives.
			String tableType = preferences.getString(strings[10], strings[8]);
			sourceBox.setSelected(tableType);
			String tableName = sourceBox.getSelected();
			ArrayList<String> names;
			// One source choice lists catalog names; any other value is passed to getTableNames as
			// the table type.
			if (tableName.equalsIgnoreCase(strings[0])) {
				names = context.db().getCatalog().getNames();
			} else {
				names = context.getDatabase().getTableNames(tableName);
			}
			targetBox.setItems(names);
			targetBox.setSelected(preferences.getString(strings[6], strings[14]));
			valueField.setText(preferences.getString(strings[3], ""));
			limitField.setText(preferences.getString(strings[16], strings[12]));
			enabledBox.setSelected(preferences.getBoolean(strings[1], false));
			
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	/**
	 * Persists only the enabled flag and fires no notifier event, so listeners are not told of
	 * this change.
	 */
	public void setChecked(boolean selected) {
		try {
			enabledBox.setSelected(selected);
			preferences.putBoolean(strings[1], enabledBox.isSelected());
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	public void saveSettings() {
		try {
			preferences.put(strings[10], sourceBox.getSelected());
			preferences.put(strings[6], targetBox.getSelected());
			// Both numbers go through UiUtils.parseDoubleFieldClamped with 0 and the range -1e20
			// to 1e20 before being stored as doubles.
			preferences.putDouble(strings[3], UiUtils.parseDoubleFieldClamped(valueField, 0, -1e20, 1e20));
			preferences.putDouble(strings[16], UiUtils.parseDoubleFieldClamped(limitField, 0, -1e20, 1e20));
			preferences.putBoolean(strings[1], enabledBox.isSelected());
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Settings are saved before the event fires, so listeners that read the preferences see the
	 * new values.
	 */
	protected void apply() {
		try {
			saveSettings();
			notifier.fireEvent(this, null);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			apply();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * A source change refills the target choices before saving, so the saved target comes from the
	 * new list; any sender, a target change included, ends in apply.
	 */
	public void onEvent(Object sender, Object value) {
		try {
			AppContext context = AppContext.getInstance();
			if (sender == sourceBox) {
				String tableName = sourceBox.getSelected();
				ArrayList<String> names;
				if (tableName.equalsIgnoreCase(strings[0])) {
					names = context.db().getCatalog().getNames();
				} else {
					names = context.getDatabase().getTableNames(tableName);
				}
				targetBox.setItems(names);
			}
			apply();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

}
