import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;

/**
 * Kills traces by a list of header keys read from a text file, one key a line: an FFID, an FFID and a point number, or
 * an X and a Y coordinate. Excluding kills the listed traces; including kills the traces that are not listed.
 */
public class FilterRunner {
    // the trace table's column that marks the killed traces with 1
    static final String KILLED_COLUMN = "Killed";

    protected final boolean exclude;
    protected final FieldKind kind;

    public FilterRunner(boolean exclude, FieldKind kind) {
        this.exclude = exclude;
        this.kind = kind;
    }

    public void run() {
        try {
            // A cancelled dialog returns before the table is touched.
            String path = FileDialogs.chooseOpenFile();
            if (path == null) return;
            String[] names;
            switch (kind) {
            case FFID:
                names = new String[] { "FFID" };
                break;
            case FFIDPointNumber:
                names = new String[] { "FFID", "PointNumber" };
                break;
            default:
                names = new String[] { "X", "Y" };
                break;
            }
            HashSet<String> keys = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().isEmpty()) continue;
                    // Fields may be separated by spaces, commas or semicolons; fields past the
                    // ones needed are ignored, and a short line throws and ends the run before any
                    // trace is killed.
                    String[] parts = line.trim().split("[\\s,;]+");
                    StringBuilder key = new StringBuilder();
                    for (int i = 0; i < names.length; i++) {
                        // Going through double makes "1203" and "1203.0" the same key, for example
                        // "1203.0 45.0 " for an FFID and point number, matching how table values
                        // are keyed below.
                        key.append(Double.parseDouble(parts[i])).append(' ');
                    }
                    keys.add(key.toString());
                }
            }
            Table table = AppContext.getInstance().db().getTable();
            int[] columns = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                columns[i] = table.getColumnIndex(names[i]);
            }
            int killed = table.addColumn(KILLED_COLUMN, ValueType.Int);
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder key = new StringBuilder();
                for (int column : columns) {
                    key.append(table.getDouble(row, column)).append(' ');
                }
                // With exclude set the listed traces are killed; without it the unlisted ones are.
                if (keys.contains(key.toString()) == exclude) {
                    // Rows that do not match are left as they are; nothing here clears an earlier
                    // kill.
                    table.setInt(row, killed, 1);
                }
            }
            table.flush();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
