/*
 * Presents an editable grid of fifteen rows (one when Context3.loopGuard is set), each an EntryRow
 * bound to one column that the controller's Messages store keeps under this panel's key. The
 * constructor lays out a header line and the rows, and may pin fixed values into the first rows.
 * stop() is the refresh step: it rebinds rows from Messages, placing fixed values first and then
 * every other column whose name is neither reserved nor fixed. The add button and each row's
 * button change Messages by adding or removing a column, then call stop() so the rows match the
 * new set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class EntryListPanel extends BasePanel implements ProcessControl,
		ValueListener, ActionListener {

	/**
	 * Source of the Messages store that every add, remove and refresh goes through.
	 */
	protected Context3 controller;
	/**
	 * Key under which this panel's columns are read and written in Messages; the constructor also
	 * compares it, ignoring case, to choose which fixed values to pin.
	 */
	protected String key;
	/**
	 * Names a user may not add and that stop() never shows among the free rows; compared ignoring
	 * case.
	 */
	protected ArrayList<String> reservedNames;
	protected JButton addButton;
	/**
	 * Row widgets in grid order; index i of this list sits on grid row i+1, below the header.
	 */
	protected ArrayList<EntryRow> rows;
	/**
	 * Fixed values in the order they were pinned; their count is also the index of the first row
	 * free for other columns.
	 */
	protected ArrayList<String> values;
	private static final String[] strings;

	// Decodes the XOR-encoded string table.
	static {
		String[] table = new String[20];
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
					mask = '5';
					break;

				case 1:
					mask = '\006';
					break;

				case 2:
					mask = 'T';
					break;

				case 3:
					mask = '<';
					break;

				default:
					mask = 'X';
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
				index = 3;
				encoded = "";
				state = 2;
				break;

			case 2: // '\002'
				table[index] = decoded;
				index = 4;
				encoded = "";
				state = 3;
				break;

			case 3: // '\003'
				table[index] = decoded;
				index = 5;
				encoded = "";
				state = 4;
				break;

			case 4: // '\004'
				table[index] = decoded;
				index = 6;
				encoded = "";
				state = 5;
				break;

			case 5: // '\005'
				table[index] = decoded;
				index = 7;
				encoded = "";
				state = 6;
				break;

			case 6: // '\006'
				table[index] = decoded;
				index = 8;
				encoded = "";
				state = 7;
				break;

			case 7: // '\007'
				table[index] = decoded;
				index = 9;
				encoded = "";
				state = 8;
				break;

			case 8: // '\b'
				table[index] = decoded;
				index = 10;
				encoded = "";
				state = 9;
				break;

			case 9: // '\t'
				table[index] = decoded;
				index = 11;
				encoded = "";
				state = 10;
				break;

			case 10: // '\n'
				table[index] = decoded;
				index = 12;
				encoded = "";
				state = 11;
				break;

			case 11: // '\013'
				table[index] = decoded;
				index = 13;
				encoded = "";
				state = 12;
				break;

			case 12: // '\f'
				table[index] = decoded;
				index = 14;
				encoded = "";
				state = 13;
				break;

			case 13: // '\r'
				table[index] = decoded;
				index = 15;
				encoded = "";
				state = 14;
				break;

			case 14: // '\016'
				table[index] = decoded;
				index = 16;
				encoded = "";
				state = 15;
				break;

			case 15: // '\017'
				table[index] = decoded;
				index = 17;
				encoded = "";
				state = 16;
				break;

			case 16: // '\020'
				table[index] = decoded;
				index = 18;
				encoded = "";
				state = 17;
				break;

			case 17: // '\021'
				table[index] = decoded;
				index = 19;
				encoded = "";
				state = 18;
				break;

			case 18: // '\022'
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
	 * Failures inside the try, including a null key reaching equalsIgnoreCase, are logged rather
	 * than thrown, which can leave a partly built panel.
	 */
	public EntryListPanel(String key, Context3 controller) {
		super(Orientation.Vertical, 3, null);
		// Read once; when set, the row loop below stops after building a single row.
		boolean guard = Context3.loopGuard;

		reservedNames = new ArrayList<>();
		rows = new ArrayList<>();
		values = new ArrayList<>();

		try {
			this.controller = controller;
			this.key = key;

			// The add button sits in its own bar above the grid, and its clicks come back to
			// actionPerformed on this panel.
			BasePanel buttonBar = addPanel(0, null, 0);
			addButton = buttonBar.addButton(strings[5], this, 0);

			buttonBar.addSpacing(10);

			addSpacing(20);
			// Six reserved names, used by actionPerformed to reject a new name and by stop() to
			// hide matching columns.
			reservedNames.add(strings[16]);
			reservedNames.add(strings[17]);
			reservedNames.add(strings[9]);
			reservedNames.add(strings[0]);
			reservedNames.add(strings[2]);
			reservedNames.add(strings[15]);

			FormPanel layout = createGrid(0, 0);
			int gridRow = 0;

			// Grid row 0 is the header: an empty cell above the row buttons, then one label per
			// EntryRow field column.
			layout.placeWeighted(new JLabel(" "), gridRow, 0, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[10]), gridRow, 1, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[6]), gridRow, 2, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[8]), gridRow, 3, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[18]), gridRow, 4, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[4]), gridRow, 5, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[11]), gridRow, 6, 1D, 8D);
			layout.placeWeighted(new JLabel(strings[3]), gridRow, 7, 1D, 8D);

			// Row k of the list lands on grid row k+1, so list position matches display order;
			// addValue and stop() rely on this when they address rows by index.
			for (int rowCount = 0; rowCount < 15;) {
				EntryRow row = new EntryRow(this);

				rows.add(row);

				gridRow++;

				// Every row button reports here, and actionPerformed tells rows apart by comparing
				// the event source with each row's button.
				row.button.addActionListener(this);

				layout.placeWeighted(row.button, gridRow, 0, 1D, 8D);
				layout.placeWeighted(row.nameField, gridRow, 1, 1D, 8D);
				layout.placeWeighted(row.positionField, gridRow, 2, 1D, 8D);
				layout.placeWeighted(row.headerTypeCombo, gridRow, 3, 1D, 8D);
				layout.placeWeighted(row.valueTypeCombo, gridRow, 4, 1D, 8D);
				layout.placeWeighted(row.fillCombo, gridRow, 5, 1D, 8D);
				layout.placeWeighted(row.offsetField, gridRow, 6, 1D, 8D);
				layout.placeWeighted(row.spacer, gridRow, 7, 1D, 8D);

				rowCount++;
				if (guard)
					break;
			}

			addSpacing(10);

			Flags.configure(this, -2, null, true);

			// Fixed values are pinned only after all rows exist, because addValue takes the row at
			// index values.size(); a match on the first key fills rows 0 and 1.
			if (key.equalsIgnoreCase(strings[13])) {

				addValue(strings[7]);
				addValue(strings[12]);
			}

			if (key.equalsIgnoreCase(strings[14])) {

				addValue(strings[1]);
			}
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	@Override
	public void reset() {
	}

	/**
	 * Pins value into the next free row and disables that row's button so it cannot be removed.
	 * With fifteen rows, a sixteenth call makes rows.get throw; the exception is logged and the
	 * value is not added to values.
	 */
	protected void addValue(String value) {
		try {
			int count = values.size();
			EntryRow row = rows.get(count);

			row.button.setEnabled(false);
			row.nameField.setText(value);
			values.add(value);
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	/**
	 * Handles two kinds of click: the add button asks for a new column name, and any row button
	 * removes that row's column. Both paths clear every row and end with stop(), which rebuilds
	 * the rows from Messages.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		boolean guard = Context3.loopGuard;
		try {
			Messages messages = controller.messages;
			if (event.getSource() == addButton) {
				Iterator<EntryRow> rowIterator = rows.iterator();
				do {
					if (!rowIterator.hasNext())
						break;
					EntryRow row = rowIterator.next();
					row.clear();
				} while (!guard);

				String name = JOptionPane.showInputDialog(null, strings[19],
						strings[10], -1);

				// A cancelled dialog returns null; that, an empty name, or a name Messages already
				// holds under key ends the method before any check below.
				if (name == null || name.length() < 1
						|| messages.contains(key, name))
					return;

				// The new name must not clash with a reserved or fixed value.
				boolean taken = false;
				Iterator<String> nameIterator = reservedNames.iterator();
				do {
					if (!nameIterator.hasNext())
						break;
					String reserved = nameIterator.next();
					taken = taken || reserved.equalsIgnoreCase(name);
				} while (!guard);

				nameIterator = values.iterator();
				do {
					if (!nameIterator.hasNext())
						break;
					String value = nameIterator.next();
					taken = taken || value.equalsIgnoreCase(name);
				} while (!guard);

				if (taken)
					return;

				// The new column gets fixed default settings; stop() then shows it in the first
				// free row after the fixed values, if one is left.
				messages.addColumn(key, name, ValueType.Short, ValueType.Double, 0,
						Fill.None, 1);

				stop();
				return;
			}

			// Any other source is matched against the row buttons and the matching row's column is
			// removed by id. That row must have a bound column, or the id access throws and is
			// logged before any refresh.
			boolean removed = false;
			Iterator<EntryRow> rowIterator = rows.iterator();
			do {
				if (!rowIterator.hasNext()) {
					break;
				}
				EntryRow row = rowIterator.next();
				if (row.button == event.getSource()) {
					messages.removeColumn(key, row.column.id);
					removed = true;
				}
			} while (!guard);

			// A source matching no row changes nothing and skips the refresh.
			if (!removed)
				return;

			rowIterator = rows.iterator();
			do {
				if (!rowIterator.hasNext()) {
					break;
				}
				EntryRow row = rowIterator.next();
				row.clear();
			} while (!guard);

			stop();
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	/**
	 * isRunning() always returns true in this class, so this handler returns at once.
	 */
	public void onEvent(Object source, Object value) {
		try {
			if (isRunning())
				return;
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	@Override
	public Notifier2 getSelection() {
		return null;
	}

	@Override
	public boolean isRunning() {
		return true;
	}

	/**
	 * Clears every row without touching Messages; the rows stay empty until stop() rebinds them.
	 */
	@Override
	public void start() {
		boolean guard = Context3.loopGuard;
		try {
			Iterator<EntryRow> rowIterator = rows.iterator();
			do {
				if (!rowIterator.hasNext())
					break;
				EntryRow row = rowIterator.next();
				row.clear();
			} while (!guard && !guard);
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}

	/**
	 * Rebuilds all rows from Messages in four passes: unbind every row, deactivate every row, bind
	 * the fixed values from row 0, then bind the remaining columns after them. With two fixed
	 * values and twenty other columns, none reserved, rows 0 and 1 hold the fixed values, rows 2
	 * to 14 take the first thirteen names, and the other seven are not shown.
	 */
	@Override
	public void stop() {
		boolean guard = Context3.loopGuard;
		try {
			int i = 0;
			Messages messages = controller.messages;
			Iterator<EntryRow> rowIterator = rows.iterator();
			do {
				if (!rowIterator.hasNext())
					break;
				EntryRow row = rowIterator.next();
				row.column = null;
				// With Context3.loopGuard set, stop() returns here after unbinding only the first
				// row.
				if (guard)
					return;
			} while (true);

			// Fetched before any row is rebound; this list drives the last pass.
			ArrayList<String> columnNames = messages.getColumnNames(key);
			rowIterator = rows.iterator();
			do {
				if (!rowIterator.hasNext())
					break;
				EntryRow row = rowIterator.next();
				row.setActive(false);
				if (guard)
					return;
			} while (true);

			// Fixed values occupy the first rows.
			i = 0;
			while (i < values.size()) {
				String value = values.get(i);
				EntryRow row = rows.get(i);
				row.setActive(true);
				row.button.setEnabled(false);

				Column column = messages.getColumn(key, value);

				row.setColumn(column);

				i++;
				if (guard)
					break;
			}

			// Free rows start right after the fixed values.
			i = values.size();
			Iterator<String> columnIterator = columnNames.iterator();
			do {
				if (!columnIterator.hasNext())
					break;
				String name = columnIterator.next();
				// Skips names matching a reserved name or a fixed value, ignoring case, so fixed
				// values are not shown twice.
				boolean taken = false;
				Iterator<String> nameIterator = reservedNames.iterator();
				while (nameIterator.hasNext()) {
					String reserved = nameIterator.next();
					taken = taken || reserved.equalsIgnoreCase(name);
				}

				nameIterator = values.iterator();
				while (nameIterator.hasNext()) {
					String value = nameIterator.next();
					taken = taken || value.equalsIgnoreCase(name);
				}

				// Once i reaches rows.size() the grid is full, and any further columns are skipped
				// rather than queued.
				if (!taken && i < rows.size()) {
					Column column = messages.getColumn(key, name);
					EntryRow row = rows.get(i);
					row.setActive(true);
					row.setColumn(column);
					i++;
				}
				if (guard)
					return;
			} while (true);
		} catch (Exception exception) {
			ErrorLog.log(exception);
		}
	}
}
