/**
 * Scroll pane whose table gets a TablePanelModel bound to this pane, column 0 width 400 and column
 * 1 width 800.
 */
public class SizedTable
extends TableScrollPane {
    public SizedTable() {
        try {
            this.table.setModel(new TablePanelModel(this));
            this.setColumnWidth(0, 400);
            this.setColumnWidth(1, 800);
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }
}
