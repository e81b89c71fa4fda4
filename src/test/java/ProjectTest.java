import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Opening a project the way AppMenu's open item does: the folder's project.db gives the three tables.
public class ProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppContext context = AppContext.getInstance();
    /**
     * Captured at construction and reopened by restore with an empty project name.
     */
    private final String basePath = context.basePath;

    @After
    public void restore() {
        context.openProject(basePath, "");
    }

    // a station table (or any other) of the name: stations 100, 101... with their x
    static DataTable table(String name, double... xs) {
        DataTable table = new DataTable();
        table.setName(name);
        // Stations are numbered from 100, so row 1 is station 101.
        int station = table.addColumn("station", ValueType.Int);
        int x = table.addColumn("x", ValueType.Double);
        for (int i = 0; i < xs.length; i++) {
            int row = table.addRow();
            table.setInt(row, station, 100 + i);
            table.setDouble(row, x, xs[i]);
        }
        return table;
    }

    // a table of that name: comma-separated column names (the empty one is the hidden name ""), then a row of values
    // each
    static DataTable table(String name, String columns, double[]... rows) {
        DataTable table = table(new DataTable(), columns, rows);
        table.setName(name);
        return table;
    }

    // the table takes the comma-separated columns, then a row of values each
    static <T extends DataTable> T table(T table, String names, double[]... rows) {
        // A limit of -1 keeps trailing empty names: "a,b," gives three columns, the last named "".
        for (String name : names.split(",", -1)) table.addColumn(name, ValueType.Double);
        for (double[] row : rows) {
            int r = table.addRow();
            // Values go to columns by position, not by name.
            for (int c = 0; c < row.length; c++) table.setDouble(r, c, row[c]);
        }
        return table;
    }

    // the tables go to the folder's project.db, and the project is opened as AppMenu's open item opens it
    static void open(String folder, DataTable... tables) throws Exception {
        Database database = ModelHolder2.openDatabase(folder);
        for (DataTable table : tables) database.saveRecord(table);
        database.getConnection().close();
        AppContext.getInstance().openProject(folder, "");
    }

    private static void assertRows(DataTable expected, DataTable actual) {
        // Counts are compared first, so the loops never index past the end of actual.
        assertEquals(expected.getColumnCount(), actual.getColumnCount());
        assertEquals(expected.getRowCount(), actual.getRowCount());
        for (int r = 0; r < expected.getRowCount(); r++) {
            for (int c = 0; c < expected.getColumnCount(); c++) {
                assertEquals(expected.getValue(r, c), actual.getValue(r, c));
            }
        }
    }

    @Test
    public void openingAProjectReadsItsThreeTablesAndCommitWritesThemBack() throws Exception {
        String path = folder.getRoot().getPath() + File.separator;
        DataTable traces = table("traces", 1.5, 2.5, 3.5);
        DataTable primary = table("primary_stations", 10, 20);
        DataTable secondary = table("secondary_stations", 30);
        Database database = ModelHolder2.openDatabase(path);
        // "other" is saved as well but is none of the three tables the context loads.
        for (DataTable table : new DataTable[] { traces, primary, secondary, table("other", 9) }) {
            database.saveRecord(table);
        }
        database.getConnection().close();

        context.openProject(path, "line");
        assertRows(traces, context.db().getTable());
        assertRows(primary, context.getPrimaryTable());
        assertRows(secondary, context.getSecondaryTable());
        // Station 101 is row 1 of the primary table.
        assertEquals(1, context.getPrimaryIndexMap().get(101));
        assertTrue(context.isConnected());

        // Column 1 is x, changed from 30 to 31.
        context.getSecondaryTable().setDouble(0, 1, 31);
        context.commit();
        // The reopen reads project.db again, so 31 shows that commit wrote it.
        context.openProject(path, "line");
        assertEquals(31, context.getSecondaryTable().getDouble(0, 1), 0);
        assertRows(traces, context.db().getTable());
        assertRows(primary, context.getPrimaryTable());

        // A folder with no project.db gives empty tables, not an error.
        context.openProject(folder.newFolder("empty").getPath() + File.separator, "");
        assertEquals(0, context.db().getTable().getRowCount());
        assertEquals(0, context.getPrimaryTable().getColumnCount());
        assertEquals(0, context.getSecondaryTable().getRowCount());
    }
}
