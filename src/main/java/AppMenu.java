/*
 * Builds a Swing menu tree under one top-level menu and routes every item's clicks through a
 * single listener that opens dialogs, panels or background jobs. The constructor creates the
 * items, with some of them depending on two settings lookups, and `createItem` registers this
 * object as each item's listener. `actionPerformed` then finds the clicked item by identity and
 * runs its branch. Dialogs and trackers kept in fields are built once and reused, so they keep
 * their state between clicks. All texts come from `STRINGS`, which the static initializer fills
 * from `decode` when the class loads, before any constructor runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class AppMenu implements ActionListener {
	// main menu
	protected JMenu mainMenu;
	/**
	 * Item fields stay null when their conditional branch in the constructor is skipped or
	 * `createItem` fails, and a null field never matches an event source in `actionPerformed`.
	 */
	protected JMenuItem openItem, firstExportItem, secondExportItem, thirdExportItem, fourthExportItem, chartItem;
	protected JMenuItem tableItem, stationCountsItem, curveToolItem, settingsItem;
	protected JMenuItem infoItem, queuedTasksItem, interpolatePicksItem, zeroColumnItem, exportDataItem;
	protected JMenuItem ratioExportItem, tableExportItem, columnOffsetItem;
	protected JMenu viewMenu;	
	protected JMenuItem keepCoordsItem, killCoordsItem, keepFfidItem, killFfidItem, keepFfidPointItem;
	protected JMenu toolsMenu;
	protected JMenuItem pickColumnItem, editPicksItem, clearKillsItem;
	protected JMenuItem pickLineItem, pickUnpickedItem, scaleValuesItem, fitCurveItem;
	protected JMenuItem multiFitItem;
	/**
	 * Built once in the constructor and reused on every click, so whatever they hold carries over
	 * from one opening to the next.
	 */
	protected ColumnDialog columnDialog;
	protected ResetHelper resetHelper;
	protected PickTracker linePickTracker, unpickedPickTracker;
	protected ProgressDialog2 progressDialog;
	/**
	 * Created lazily on the first fit request and then kept, so later openings reuse the same
	 * dialog.
	 */
	ParameterDialog fitDialog, multiFitDialog;
	protected TrackerPanel trackerPanel;


	/**
	 * Builds the menus into the given bar; any exception during the build is logged and leaves the
	 * remaining items unbuilt and null.
	 */
	public AppMenu(JMenuBar menuBar) {
		// build main menu
		mainMenu = new JMenu(STRINGS[29]);
		viewMenu = new JMenu(STRINGS[3]);
		toolsMenu = new JMenu(STRINGS[27]);
		// Created before the `try` block, so these helpers exist even if the settings lookups
		// below throw.
		columnDialog = new ColumnDialog();
		resetHelper = new ResetHelper();
		linePickTracker = new PickTracker(false);
		unpickedPickTracker = new PickTracker(true);
		try {
			AppContext appContext = AppContext.getInstance();
			
			
		// True when the setting named by `STRINGS[12]` (with `STRINGS[17]` as the other argument)
		// equals `STRINGS[28]`, ignoring case; this only decides whether the last two items are
		// added.
		final boolean isNonFree = appContext.getSettings().
				getValue(STRINGS[12], 
						STRINGS[17])
						.equalsIgnoreCase(STRINGS[28]);

					// Controls whether the third and fourth export items exist; when false those
					// fields stay null.
					final boolean hasAdvFeatures = appContext.getSettings().isEnabled();
			menuBar.add(mainMenu);
			openItem = createItem(mainMenu, STRINGS[19]);
			mainMenu.addSeparator();
			firstExportItem = createItem(mainMenu, STRINGS[25]);
			secondExportItem = createItem(mainMenu, STRINGS[8]);
			if (hasAdvFeatures) {
				thirdExportItem = createItem(mainMenu, STRINGS[11]);
				fourthExportItem= createItem(mainMenu, STRINGS[13]);
			}
			mainMenu.addSeparator();
			chartItem = createItem(mainMenu, STRINGS[24]); 
			tableItem = createItem(mainMenu, STRINGS[33]);
			mainMenu.addSeparator();
			settingsItem = createItem(mainMenu, STRINGS[22]);
			infoItem = createItem(mainMenu, STRINGS[18]);
			mainMenu.addSeparator();
			curveToolItem = createItem(mainMenu, STRINGS[15]);

			// view menu
			mainMenu.addSeparator();
			// The view and tools menus are submenus of the main menu, not separate entries on the
			// bar.
			mainMenu.add(viewMenu);
			keepCoordsItem = createItem(viewMenu, STRINGS[14]);
			killCoordsItem = createItem(viewMenu, STRINGS[2]);
			viewMenu.addSeparator();
			keepFfidItem = createItem(viewMenu, STRINGS[32]);
			killFfidItem = createItem(viewMenu, STRINGS[30]);
			viewMenu.addSeparator();
			keepFfidPointItem = createItem(viewMenu, STRINGS[5]);

			// tools menu
			mainMenu.add(toolsMenu);
			pickColumnItem = createItem(toolsMenu, STRINGS[21]);
			editPicksItem = createItem(toolsMenu, STRINGS[20]);
			clearKillsItem = createItem(toolsMenu, STRINGS[23]);
			pickLineItem = createItem(toolsMenu, STRINGS[31]);
			pickUnpickedItem = createItem(toolsMenu, STRINGS[1]);
			toolsMenu.addSeparator();
			fitCurveItem = createItem(toolsMenu, STRINGS[10]);
			multiFitItem = createItem(toolsMenu, STRINGS[16]);
			mainMenu.addSeparator();
			stationCountsItem = createItem(mainMenu, STRINGS[0]);
			interpolatePicksItem = createItem(mainMenu, STRINGS[7]);
			zeroColumnItem = createItem(mainMenu, STRINGS[4]);
			ratioExportItem = createItem(mainMenu, STRINGS[26]);
			// Returning here skips the final separator and the two items below, and the `try`
			// block ends normally.
			if (!isNonFree) {
				return;
			}
			mainMenu.addSeparator();
			tableExportItem = createItem(mainMenu, STRINGS[9]);
			columnOffsetItem = createItem(mainMenu, STRINGS[6]);
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	// ============================================================
	// General Methods
	// ============================================================
	
	protected JMenuItem createItem(JMenu menu, String name) {
		// Every item registers this object as its listener, so all clicks arrive in
		// `actionPerformed`; on failure the item is logged and null is returned to the caller's
		// field.
		try {
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception exc) {
			ErrorLog.log(exc);
			return null;	
		}
	}
	
	// ============================================================
	// Action Methods
	// ============================================================

	protected void scaleValues() {
		// Works synchronously on the calling thread, and does nothing when the table lacks the
		// `STRINGS[70]` column.
		try {
			Table table = AppContext.getInstance().db().getTable();
			if (!table.hasColumn(STRINGS[70])) return;
			int rangeIndex = table.getColumnIndex(STRINGS[70]);
			// Rows are addressed with `long` indexes; progress is printed at row 0 and then every
			// 200000 rows.
			for (long i = 0; i < table.getRowCount(); i++) {
				float val = table.getFloat(i, rangeIndex);
				// Only non-negative values are doubled (3.5 becomes 7.0), while negative values
				// such as -1 are left unchanged.
				if (val >= 0) table.setValue(i, rangeIndex, 2 * val);
				// show progress
				if (i % 200000 == 0)
					System.out.println(STRINGS[81] + i);
			}
			// Flushed once after the loop, and not on each row.
			table.flush();
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	/**
	 * Asks for confirmation, reads three values from a reused dialog, derives `gamma` and runs a
	 * `FitJob` on the current table.
	 */
	protected void runFitDialog() {
		try {
			// check if it's ok to proceed
			int response = JOptionPane.showConfirmDialog(null,
					STRINGS[40], 
					STRINGS[36], 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, null);
			// Cancel or closing the confirmation leaves everything untouched.
			if (response != JOptionPane.OK_OPTION) return;
			// start the dialog
			if (fitDialog == null) { 
				fitDialog = new ParameterDialog(null, STRINGS[39], 
					STRINGS[34], STRINGS[38], STRINGS[35]);
			}
			// The field texts are not reset here, so the values entered last time are shown again.
			fitDialog.open(null);
			if (!fitDialog.accepted) return;
			// Each `getValue` call takes a field index followed by three numbers.
			double A0 = fitDialog.getValue(0, 3000, 500, 10000);
			double B = fitDialog.getValue(1, 500, 100, 2000);
			// Example: with A0 = 3000, B = 500 and a third value of 4000, gamma = (4000 - 3000) /
			// 500 = 2.0; the third field's numeric arguments are built from A0, so they shift with
			// it.
			double gamma = (fitDialog.getValue(2, A0+100, A0+50, 30000) - A0)/B;
			// run the job
			FitJob job = new FitJob();
			job.gamma = gamma;
			job.a0 = A0;
			job.run(AppContext.getInstance()
					.db().getTable(), null);
			JOptionPane.showMessageDialog(null, 
					STRINGS[37], STRINGS[37], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}

	/**
	 * Same confirm, read and run flow as `runFitDialog`, but with five fields and a `MultiFitJob`.
	 */
	protected void runMultiFitDialog() {
		try {
			// check if it's ok to proceed
			int response = JOptionPane.showConfirmDialog(null,
					STRINGS[40], 
					STRINGS[36], 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, null);
			if (response != JOptionPane.OK_OPTION) return;
			// start the dialog
			if (multiFitDialog == null) { 
				multiFitDialog = new ParameterDialog(null, STRINGS[41], 
						STRINGS[34], STRINGS[46], STRINGS[45], 
						STRINGS[49], STRINGS[44]);
			}
			// Unlike the single fit, the fields are reset on every opening, so earlier input is
			// not kept; field 3 is emptied.
			multiFitDialog.setFieldText(0, STRINGS[48]); 
			multiFitDialog.setFieldText(1, STRINGS[43]); 
			multiFitDialog.setFieldText(2, STRINGS[47]); 
			multiFitDialog.setFieldText(3, "");  
			multiFitDialog.setFieldText(4, STRINGS[42]); 
			multiFitDialog.open(null);
			if (!multiFitDialog.accepted) return;
			double A1 = multiFitDialog.getValue(0, 3000, 500, 10000);
			double B1 = multiFitDialog.getValue(1, 100, -100, 100000);
			double A2 = multiFitDialog.getValue(2, A1+100, A1+50, 30000);
			// B2's numeric arguments are built from B1: for B1 = 100 they are -300, -4900 and 50.
			double B2 = multiFitDialog.getValue(3, B1-400, B1-5000, B1-50);
			double A3 = multiFitDialog.getValue(4, A2+100, A2+50, 30000);
			// run the job
			MultiFitJob job = new MultiFitJob();
			// Only `bValues[1]` and `bValues[2]` are set here; `bValues[0]` keeps whatever the
			// job's own code gives it.
			job.aValues[0] = A1;
			job.aValues[1] = A2;
			job.aValues[2] = A3;
			job.bValues[1] = B1;
			job.bValues[2] = B2;
			job.run(AppContext.getInstance()
					.db().getTable(), null);
			JOptionPane.showMessageDialog(null, 
					STRINGS[37], STRINGS[37], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}

	/**
	 * Checks the source against each item field in turn and returns after the first match; an
	 * event from an unlisted source falls through and does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AppContext appContext = AppContext.getInstance();
			// Unlike in the constructor, this is read again on every click, so a changed setting
			// affects `clearKillsItem` without rebuilding the menu.
			final boolean isNonFree = appContext.getSettings().
					getValue(STRINGS[12], 
							STRINGS[17])
							.equalsIgnoreCase(STRINGS[28]);

			// Fetched before any branch runs, even for branches that never use it.
			Session session = App.getInstance().getSession();
			if (e.getSource() == multiFitItem) {
				runMultiFitDialog();
				return;
			}
			if (e.getSource() == fitCurveItem) {
				runFitDialog();
				return;
			}
			if (e.getSource() == openItem) {
				appContext.openFile();
				return;
			}
			if (e.getSource() == keepFfidPointItem) {
				FilterRunner filterRunner = new FilterRunner(false,
						FieldKind.FFIDPointNumber);
				filterRunner.run();
				return;
			}
			if (e.getSource() == keepFfidItem) {
				FilterRunner filterRunner = new FilterRunner(false,
						FieldKind.FFID);
				filterRunner.run();
				return;
			}
			if (e.getSource() == keepCoordsItem) {
				FilterRunner filterRunner = new FilterRunner(false,
						FieldKind.Coords);
				filterRunner.run();
				return;
			}
			if (e.getSource() == tableExportItem) {
				String filePath;
				// The permission check runs before the file chooser, so a refused user is never
				// asked for a path.
				if (!appContext.getPermissions().isGranted(STRINGS[71])) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[74], 
							STRINGS[65], JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A null path means the chooser was cancelled, and nothing is submitted.
				filePath = FileDialogs.chooseSaveFile(STRINGS[66]);
				if (filePath == null)
					return;
				TableExporter tableExporter = new TableExporter();
				tableExporter.outputPath = filePath;
				tableExporter.tableName = STRINGS[70];
				// The export is handed to `appContext.submit` instead of running here.
				appContext.submit(tableExporter);
				return;
			}
			// The checks run in order: permission, then the `STRINGS[73]` column, then the field
			// choice, then the offset dialog; each one can end the action early.
			if (e.getSource() == columnOffsetItem) {
				Table table;
				if (!appContext.getPermissions().isGranted(STRINGS[71])) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[74], 
							STRINGS[80], JOptionPane.ERROR_MESSAGE);
					return;
				}
				table = appContext.db().getTable();
				if (!table.hasColumn(STRINGS[73])) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[69], 
							STRINGS[80], JOptionPane.ERROR_MESSAGE);
					return;
				}
				String fieldLabel = InputPrompts.chooseField();
				if (fieldLabel == null)
					return;
				ParameterDialog parameterDialog = new ParameterDialog(null, 
						STRINGS[75], 
						STRINGS[79]);
				parameterDialog.setFieldText(0, "");
				parameterDialog.open(STRINGS[63]);
				if (!parameterDialog.accepted) return;
				OffsetRequest offset = new OffsetRequest();
				offset.fieldName = fieldLabel;
				// Field 0 is read with 0, -10000 and 10000 as its numeric arguments.
				offset.offset = parameterDialog.getValue(0, 0, -10000, 10000);
				appContext.submit(offset);
				return;
			}
			if (e.getSource() == killCoordsItem) {
				FilterRunner filterRunner = new FilterRunner(true,
						FieldKind.Coords);
				filterRunner.run();
				return;
			}
			if (e.getSource() == killFfidItem) {
				// This branch checks the `STRINGS[62]` permission, not the `STRINGS[71]` one used
				// by the two branches above.
				if (!appContext.getPermissions().isGranted(STRINGS[62])) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[51], 
							STRINGS[65], JOptionPane.ERROR_MESSAGE);
					return;
				}
				Table table = appContext.db().getTable();
				// This column check is shared with `columnOffsetItem`; the keep-FFID branch has
				// neither this check nor a permission check.
				if (!table.hasColumn(STRINGS[73])) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[69], 
							STRINGS[65], JOptionPane.ERROR_MESSAGE);
					return;
				}
				FilterRunner filterRunner = new FilterRunner(true,
						FieldKind.FFID);
				filterRunner.run();
				return;
			}
			if (e.getSource() == scaleValuesItem) {
				scaleValues();
				return;
			}
			// The progress dialog is built on first use and reused afterwards; `apply` runs only
			// when the dialog was accepted.
			if (e.getSource() == queuedTasksItem) {
				if (progressDialog == null) { 
					progressDialog = new ProgressDialog2();
				}
				progressDialog.open();
				if (progressDialog.accepted) {
					progressDialog.apply();
				}
				return;
			}
			// Info and settings dialogs are created fresh on each click and not kept.
			if (e.getSource() == infoItem)
			{new InfoDialog(); 
			return;
			}
			if (e.getSource() == settingsItem) {
				new SettingsDialog2(false);
				return;
			}
			// Only this `session.open` call passes `true` as its last argument; all the others
			// pass `false`.
			if (e.getSource() == curveToolItem) {
				session.open(ChartCalculator.class.getName(), 
						STRINGS[15], 
						STRINGS[15], true);
				return;
			}

			if (e.getSource() == exportDataItem)
			{session.open(ReportPanel.class.getName(), 
					STRINGS[57], 
					STRINGS[57], false);
			return;
			}

			// Each export branch sets `app.exportMode` before opening the same `ExportPanel`
			// class; the titles and mode values differ per item.
			if (e.getSource() == fourthExportItem) {
				App app = App.getInstance();
				app.exportMode = STRINGS[78];
				session.open(ExportPanel.class.getName(), 
						STRINGS[54], 
						STRINGS[76], false);
				return;
			}


			if (e.getSource() == thirdExportItem) {
				App app = App.getInstance();
				app.exportMode = STRINGS[64];
				session.open(ExportPanel.class.getName(), 
						STRINGS[58], 
						STRINGS[61], false);
				return;
			}

			if (e.getSource() == secondExportItem) {
				App app = App.getInstance();
				app.exportMode = STRINGS[50];
				session.open(ExportPanel.class.getName(), 
						STRINGS[55], 
						STRINGS[55], 
						false);
				return;
			}
			if (e.getSource() == firstExportItem) {
				App app = App.getInstance();
				app.exportMode = STRINGS[53];
				session.open(ExportPanel.class.getName(), STRINGS[52], 
						STRINGS[52], 
						false);
				return;
			}

			if (e.getSource() == chartItem)
			{session.open(ChartPanel.class.getName(), STRINGS[67], 
					STRINGS[67], false);
			return;
			}
			if (e.getSource() == tableItem)
			{session.open(TablePanel.class.getName(), STRINGS[77], 
					STRINGS[77], false);
			return;
			}
			if (e.getSource() == pickColumnItem) {
				Table table = appContext.db().getTable();
				// the dialog is refused when the table already has a float column
				if (table.hasColumnOfType(
						ValueType.Float)) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[72], STRINGS[59], JOptionPane.ERROR_MESSAGE);
					return;
				}
				// `PickColumnAdded` is dispatched only when the column dialog was accepted.
				columnDialog.open();
				if (columnDialog.accepted) EventDispatcher.dispatch(
						AppEvent.PickColumnAdded, null, null);
				return;
			}

			// Both pick trackers signal `PicksChanged` only when their `changed` flag is set after
			// `open`.
			if (e.getSource() == pickUnpickedItem) {
				unpickedPickTracker.open();
				if (unpickedPickTracker.changed)
					EventDispatcher.dispatch(
							AppEvent.PicksChanged, null, null);
				return;
			}

			if (e.getSource() == pickLineItem) {
				linePickTracker.open();
				if (linePickTracker.changed)
					EventDispatcher.dispatch(
							AppEvent.PicksChanged, null, null);
				return;
			}
			if (e.getSource() == editPicksItem) {
				PlotManager.getInstance().open(null);
				if (PlotManager.getInstance().changed)
					EventDispatcher.dispatch(
							AppEvent.PicksChanged, null, null);
				return;
			}


			if (e.getSource() == clearKillsItem) {
				// Clearing is refused with a warning unless the `isNonFree` setting check above
				// was true.
				if (!isNonFree) {
					JOptionPane.showMessageDialog(null, 
							STRINGS[60],
							STRINGS[68],
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				resetHelper.run();
				return;
			}
			// The station-count and zero-column actions only submit new task objects and return at
			// once.
			if (e.getSource() == stationCountsItem)
			{appContext.submit(new HeatMapLayer());
			return;
			}

			if (e.getSource() == zeroColumnItem)
			{appContext.submit(new ProgressTask());
			return;
			}
			if (e.getSource() == interpolatePicksItem)
			{if (trackerPanel == null) trackerPanel = new TrackerPanel();
			// The tracker panel is built lazily, and `apply` runs only after it was accepted.
			trackerPanel.open();
			if (trackerPanel.accepted) trackerPanel.apply();
			return;
			}
			// A cancelled chooser returns null, and then no exporter is submitted.
			if (e.getSource() == ratioExportItem) {
				String filePath = FileDialogs.chooseSaveFile(STRINGS[56]);
				if (filePath == null)
					return;
				RatioExporter ratioExporter = new RatioExporter();
				ratioExporter.outputPath = filePath;
				appContext.submit(ratioExporter);
				return;
			}
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}

	// menu texts, stored XOR-encoded with a repeating five-value key
	private static final String[] STRINGS;

	static {
		// The array has 82 entries, indexes 0 to 81, which covers every `STRINGS` index used
		// above.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", ""
		};
		// The decoded array is the same length as the encoded one, so each index refers to the
		// same entry in both.
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * Returns a string the same length as its input; an empty input gives an empty result.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is chosen from the character's position, not its value: position 7 gives 7 %
			// 5 = 2 and so key 57, and position 10 starts again at key 127.
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 121;
					break;
			}
			// XOR with the same key undoes itself, so one routine serves both ways.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one canonical instance.
		return new String(chars).intern();
	}
}
