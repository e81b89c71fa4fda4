/*
 * Builds a submenu of nine items under a given parent menu and sends every click to one listener.
 * The listener fills the shared item list from AppContext with work objects and then tells the
 * context to execute them. The run item skips everything else. Every other item first refreshes
 * the desktop and needs at least one level from the calibrator model. Labels come from a static
 * table built when the class loads, and cancelling any parameter dialog stops the click before
 * anything runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ActionMenuController implements ActionListener {
	protected JMenu menu;
	protected JMenuItem settingsItem;
	protected JMenuItem runItem;
	protected JMenuItem selectItem;
	protected JMenuItem spareItem;
	protected JMenuItem addAllItem;
	protected JMenuItem chartItem;
	protected JMenuItem printItem;
	protected JMenuItem exportItem;
	protected JMenuItem newItem;
	protected JMenuItem optionItem;
	/**
	 * Recreated on each chart or option click; only the latest instance is kept.
	 */
	protected SettingsBox firstDialog;
	/**
	 * Recreated on each print or export click; only the latest instance is kept.
	 */
	protected SettingsBox secondDialog;
	/**
	 * Created on the first settings click and reused afterwards, so its labels are set only once.
	 */
	protected ParameterDialog chartDialog;

	public ActionMenuController(JMenu parentMenu) {
		// Created before the try block, so the field is set even if attaching it to the parent
		// fails.
		menu = new JMenu(strings[20]);

		try {
			parentMenu.add(menu);

			// The order of these calls is the on-screen order, and the separators split the items
			// into four groups.
			runItem = createItem(menu, strings[22]);
			menu.addSeparator();
			addAllItem = createItem(menu, strings[24]);
			exportItem = createItem(menu, strings[23]);
			printItem = createItem(menu, strings[18]);
			newItem = createItem(menu, strings[21]);
			menu.addSeparator();
			chartItem = createItem(menu, strings[26]);
			optionItem = createItem(menu, strings[25]);
			menu.addSeparator();
			settingsItem = createItem(menu, strings[19]);
			selectItem = createItem(menu, strings[17]);
			menu.addSeparator();
		} catch (Exception e) {
			// A failure part-way leaves the earlier items in place and the later fields null; a
			// null field never equals an event source, so it simply never matches.
			ErrorLog.report(e);
		}
	}

	/**
	 * Adds a labelled item to the given menu and registers this controller as its listener; if any
	 * step throws, it reports the error and returns null.
	 */
	protected JMenuItem createItem(JMenu parentMenu, String text) {
		JMenuItem item = null;

		try {
			item = new JMenuItem(text);
			parentMenu.add(item);
			item.addActionListener(this);
		} catch (Exception e) {
			ErrorLog.report(e);
			item = null;
		}

		return item;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		boolean queued = false;
		// Read once per click, so a change to the flag while the click is handled has no effect.
		boolean bypass = DebugFlags.bypass;

		try {
			AppContext context = AppContext.getInstance();

			if (bypass) {
				return;
			}

			// Run is handled before the refresh and the level check, so it works even when there
			// are zero levels.
			if (event.getSource() == runItem) {
				Actions.getInstance().run();
				return;
			} else {
				App.getDesktop().refresh();
			}

			// This count bounds every per-level loop below, and those loops number levels from 1
			// to count inclusive.
			int count = AppContext.getCalibrator().getModel().getLevelCount();

			if (bypass) {
				return;
			}

			if (count < 1) {
				JOptionPane.showMessageDialog(null, strings[9], strings[15],
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The value entry dialog opens without touching the item list.
			if (event.getSource() == newItem) {
				new ValueEntryDialog();
				return;
			}

			ObserverList list = context.getItemList();
			// The list is cleared before the select check, so choosing select also discards any
			// items already queued.
			list.clearItems();
			boolean chosen = (this.selectItem == event.getSource());
			if (bypass) {
				return;
			}
			if (chosen) {
				AppContext.getCalibrator().select();
				return;
			}

			if (event.getSource() == addAllItem) {
				// With count 3, this adds three SpeedCheckTasks numbered 1, 2 and 3 under the
				// strings[2] key.
				for (int i = 1; i <= count; i++) {
					SpeedCheckTask task = new SpeedCheckTask();
					task.properties.put(strings[2], i);
					task.properties.put(strings[8], strings[14]);

					list.addItem(task);
				}
			} else
				// Only columns whose key is not in the cache get a task.
				for (int i = 1; i <= count; i++) {
					// This branch runs for every click that gets here except add-all, so settings,
					// chart, option, print and export also queue checks for uncached levels first.
					String code = ColumnKeys.keyFor(i);
					if (bypass) {
						return;
					}

					// The cache is looked up by the key ColumnKeys gives for the level number.
					boolean full = context.getCache().contains(code);
					if (bypass) {
						return;
					}
					if (!full) {
						SpeedCheckTask task = new SpeedCheckTask();
						task.properties.put(strings[2], i);
						task.properties.put(strings[8], strings[14]);
						list.addItem(task);
					}
				}

			chosen = (event.getSource() == this.settingsItem);
			if (bypass) {
				return;
			}
			if (chosen) {
				if (this.chartDialog == null) {
					chartDialog = new ParameterDialog(null, strings[3], strings[10],
							strings[5]);
					chartDialog.setLabel(0, strings[6]);
					chartDialog.setLabel(1, strings[12]);
				}

				this.chartDialog.open(strings[0]);
				if (!bypass) {
					// Declining the dialog returns with the speed checks already in the list, but
					// they are not executed.
					if (!chartDialog.accepted)
						return;
				}

				// Fields 0 and 1 match the labels set when the dialog was created, and every
				// level's geometry gets the same two values.
				double wavelength = chartDialog.getValue(0, 12.0, 0, 100);
				double sampleHeight = this.chartDialog.getValue(1, 600.0, 100, 100000);

				// Adds one geometry per level; each one shares the dialog values and differs only
				// in its level number.
				for (int i = 1; i <= count; i++) {
					ScanGeometry geometry = new ScanGeometry();
					geometry.properties.put(strings[11], wavelength);
					geometry.properties.put(strings[13], sampleHeight);
					geometry.properties.put(strings[2], i);
					geometry.properties.put(strings[8], strings[14]);
					geometry.properties.put(strings[1], 12);
					geometry.properties.put(strings[4], false);
					list.addItem(geometry);

					if (bypass) {
						break;
					}
				}
				// Marks that a NetworkAdjustment must follow the queued work.
				queued = true;
			}

			boolean chartChosen = event.getSource() == chartItem;
			boolean optionChosen = event.getSource() == optionItem;

			// Chart and option share one dialog and one Config, and the strings[7] entry records
			// which of the two was clicked.
			if (chartChosen || optionChosen) {
				firstDialog = new SettingsBox(true, false, false);
				firstDialog.showDialog();
				if (!firstDialog.confirmed) {
					return;
				}

				boolean forced = firstDialog.isForced();
				boolean verbose = firstDialog.isVerbose();

				boolean decomp = firstDialog.isDecompose();
				double ratio = firstDialog.getRatio();

				Config config = new Config();
				config.properties.put(strings[8], strings[14]);
				config.properties.put(strings[1], 12);
				config.properties.put(strings[4], false);
				config.properties.put(strings[7], optionChosen);
				config.properties.put(strings[16], forced);
				config.verbose = verbose;
				config.decompose = decomp;
				config.ratio = ratio;

				list.addItem(config);
				queued = true;
			}

			chosen = (event.getSource() == printItem);
			if (bypass) {
				return;
			}
			if (chosen) {
				// A fresh dialog is made on each click, so earlier inputs are not carried over.
				secondDialog = new SettingsBox(false, true, false);
				secondDialog.showDialog();

				if (!secondDialog.confirmed) {
					return;
				}

				IterativeFitTask iterTask = new IterativeFitTask();
				iterTask.properties.put(strings[8], strings[14]);
				list.addItem(iterTask);
				iterTask.warmStart = false;
				iterTask.budget = secondDialog.getBudget();
				queued = true;
			}

			chosen = (event.getSource() == exportItem);
			if (bypass) {
				return;
			}
			if (chosen) {
				secondDialog = new SettingsBox(false, true, false);
				secondDialog.showDialog();

				if (!secondDialog.confirmed) {
					return;
				}

				CalibrationTask calibTask = new CalibrationTask();
				calibTask.properties.put(strings[8], strings[14]);
				// The dialog value is narrowed to float to fit the task's field.
				calibTask.temperature = (float) secondDialog.getTemperature();
				calibTask.verifyResults = false;
				calibTask.budget = secondDialog.getBudget();
				list.addItem(calibTask);
				queued = true;
			}

			// The adjustment is added last, after every task this click queued.
			if (bypass || queued) {
				list.addItem(new NetworkAdjustment());
			}

			// Execution runs whenever the list is not empty, so add-all or the uncached-level
			// checks run even when queued was never set.
			if (bypass || list.itemCount() >= 1) {

				context.execute();
			}
		} catch (Exception e) {
			// Any exception is reported, and the item list keeps whatever was added before it.
			ErrorLog.report(e);
		}
	}

	static final String[] strings;
	// Builds the string table by XOR-decoding each entry.
	static {
		// Holds 27 entries, filled in index order from 0 to 26.
		String[] array = new String[27];
		String[] decodedArray = array;
		int id = 0;
		String encoded = "";
		// Starting at -1 sends the first pass to the default case, which stores index 0. After
		// that, case k stores index k+1, and case 25 stores index 26 and leaves the loop.
		int myKey = -1;
		decode: do {
			int key = myKey;
			char[] sChars = encoded.toCharArray();
			int len = sChars.length;
			char[] sCharsCopy = sChars;

			for (int i = 0; (len = len) > i; i++) {
				char[] arR = sCharsCopy;
				int n = i;
				char c = arR[n];
				int k;
				// Each character is XORed with one of five key values chosen by its position
				// modulo 5, so positions 0, 5, 10 and so on share a key; applying the same XOR
				// again restores the input.
				switch (i % 5) {
				case 0:
					k = 36;
					break;
				case 1:
					k = 69;
					break;
				case 2:
					k = 30;
					break;
				case 3:
					k = 53;
					break;
				default:
					k = 91;
					break;
				}
				int i0 = (c ^ k);
				arR[n] = (char) i0;
			}

			// Interned, so equal labels share one instance.
			String decoded = new String(sCharsCopy).intern();
			int len1 = len;
			// The step number chooses the slot to store into and sets up the text and step for the
			// next entry.
			switch (key) {
			case 0:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 2;
				encoded = "";
				myKey = 1;
				break;
			case 1:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 3;
				encoded = "";
				myKey = 2;
				break;
			case 2:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 4;
				encoded = "";
				myKey = 3;
				break;
			case 3:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 5;
				encoded = "";
				myKey = 4;
				break;
			case 4:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 6;
				encoded = "";
				myKey = 5;
				break;
			case 5:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 7;
				encoded = "";
				myKey = 6;
				break;
			case 6:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 8;
				encoded = "";
				myKey = 7;
				break;
			case 7:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 9;
				encoded = "";
				myKey = 8;
				break;
			case 8:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 10;
				encoded = "";
				myKey = 9;
				break;
			case 9:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 11;
				encoded = "";
				myKey = 10;
				break;
			case 10:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 12;
				encoded = "";
				myKey = 11;
				break;
			case 11:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 13;
				encoded = "";
				myKey = 12;
				break;
			case 12:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 14;
				encoded = "";
				myKey = 13;
				break;
			case 13:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 15;
				encoded = "";
				myKey = 14;
				break;
			case 14:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 16;
				encoded = "";
				myKey = 15;
				break;
			case 15:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 17;
				encoded = "";
				myKey = 16;
				break;
			case 16:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 18;
				encoded = "";
				myKey = 17;
				break;
			case 17:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 19;
				encoded = "";
				myKey = 18;
				break;
			case 18:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 20;
				encoded = "";
				myKey = 19;
				break;
			case 19:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 21;
				encoded = "";
				myKey = 20;
				break;
			case 20:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 22;
				encoded = "";
				myKey = 21;
				break;
			case 21:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 23;
				encoded = "";
				myKey = 22;
				break;
			case 22:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 24;
				encoded = "";
				myKey = 23;
				break;
			case 23:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 25;
				encoded = "";
				myKey = 24;
				break;
			case 24:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 26;
				encoded = "";
				myKey = 25;
				break;
			case 25:
				decodedArray[id] = decoded;
				// The last slot is filled, and this is the only exit from the loop.
				break decode;
			default:
				decodedArray[id] = decoded;
				decodedArray = array;
				id = 1;
				encoded = "";
				myKey = 0;
			}
		} while (true);
		// The table is published only after all 27 slots are set.
		strings = array;
	}
}
