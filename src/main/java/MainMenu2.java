/*
 * Builds one menu on a given menu bar and routes item clicks to session windows or to a batch
 * model export. Only solverItem, importItem and exportItem are created here. When Debug2.flag is
 * nonzero, actionPerformed uses a separate dispatch and runComputation stops after the first
 * model. Errors in construction, item creation and the handlers are logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2 implements ActionListener {

	// data

	protected JMenu menu = new JMenu(strings[12]);
	protected JMenuItem solverItem, importItem, unusedItem, helpItem, viewItem, tempItem, exportItem, refreshItem, computeItem;

	// methods

	public MainMenu2(JMenuBar menubar) {

		try {

			menubar.add(menu);
			solverItem = createItem(menu, strings[10]);
			importItem = createItem(menu, strings[13]);
			menu.addSeparator();
			exportItem = createItem(menu, strings[11]);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Registers this object as the item's listener, so every created item reports to
	 * actionPerformed; on failure it logs and returns null.
	 */
	protected JMenuItem createItem(JMenu submenu, String name) {

		try {

			JMenuItem item = new JMenuItem(name);
			submenu.add(item);
			item.addActionListener(this);
			return item;

		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	protected void raiseError() throws Exception {

		try {

			throw new Exception(strings[9]);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void runComputation() {

		try {

			// The key column strings[6] of the primary table gives each row's model number; row
			// 0's model is loaded first only to read node 0's id for the writer.
			String filepath = FileDialogs.chooseSaveFile("");
			DataTable table = AppContext.getInstance().getPrimaryTable();
			int keyColumn = table.getColumnIndex(strings[6]);
			int rowNumber = table.getInt(0, keyColumn);
			Model model = new Model();
			AppContext.getInstance().loadModel(model, rowNumber, 1, true);
			int contourIndex = model.getNode(0).id;
			// At most 100 models are written; for example, a 250-row table writes rows 0 to 99,
			// and a 40-row table writes all 40.
			int modelMax = Math.min(100, table.getRowCount());
			Writer modelWriter = new Writer(filepath, contourIndex);
			try {
				modelWriter.writeHeader(strings[7], strings[6], modelMax);

				for (int n = 0; n < modelMax; n++) {

					rowNumber = table.getInt(n, keyColumn);
					AppContext.getInstance().loadModel(model, rowNumber, 1, true);
					modelWriter.writeModel(model, rowNumber, -9999, -9999);
					// Progress is formatted from the loop index and the full row count, not from
					// modelMax.
					System.out.println(String.format(strings[8], n, table.getRowCount()));

					// with the flag set only the first model is written
					if (Debug2.flag != 0) {
						return;
					}
				}

			} finally {
				// Closing in finally also runs on the early return above and when a write fails.
				modelWriter.close();
			}

		} catch (Exception e) {

			ErrorLog.log(e);
		}
	}

	protected void onReset() {
		// do nothing
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		try {

			Session session = App.getInstance().getSession();

			// alternate dispatch when the flag is set
			if (Debug2.flag != 0) {

				// In this mode only computeItem and tempItem are handled, and every event returns
				// without reaching the regular checks.
				if (computeItem == event.getSource()) {
					runComputation();
					return;
				}

				if (tempItem == event.getSource()) {
					session.open(HelpPage.class.getName(), strings[5], strings[5], true);
				}
				return;
			}

			// Regular dispatch compares each item by identity with the event source, so at most
			// one window opens, with the same string passed as both its second and third argument.
			if (computeItem == event.getSource()) {
				onReset();
				return;
			}

			if (refreshItem == event.getSource()) {
				runComputation();
				return;
			}

			if (tempItem == event.getSource()) {
				session.open(Config5.class.getName(), strings[2], strings[2], true);
				return;
			}

			if (viewItem == event.getSource()) {
				session.open(ViewDialog.class.getName(), strings[1], strings[1], true);
				return;
			}

			if (exportItem == event.getSource()) {
				session.open(ExportPanel.class.getName(), strings[4], strings[4], true);
				return;
			}

			if (importItem == event.getSource()) {
				session.open(ImportDialog.class.getName(), strings[3], strings[3], true);
				return;
			}

			if (solverItem == event.getSource()) {
				session.open(LogViewer.class.getName(), strings[0], strings[0], true);
				return;
			}

			if (helpItem == event.getSource()) {
				session.open(HelpPage.class.getName(), strings[5], strings[5], true);
				return;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// string table, decoded once at class load
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 44;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
