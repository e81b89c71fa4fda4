import javax.swing.JTextArea;

/** The values a panel has written into the station tables, a line each: table, column, station and value. */
public class ChangeLog extends JTextArea {
    public ChangeLog() {
        setEditable(false);
    }

    public void record(String table, String column, int id, double value) {
        // Tab-separated, so each line splits back into its four fields.
        append(table + "\t" + column + "\t" + id + "\t" + value + "\n");
    }
}
