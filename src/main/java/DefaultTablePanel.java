/**
 * Table scroll pane that installs a TablePanelModel bound to itself and sets the first two columns
 * to widths 400 and 800.
 */
public class DefaultTablePanel extends TableScrollPane {
	public DefaultTablePanel() {
		super();
		try {
			this.table.setModel(new TablePanelModel(this));
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}
}
