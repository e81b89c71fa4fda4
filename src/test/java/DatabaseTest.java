/*
 * Runs the JDBC-backed Database implementations against a fresh SQLite file for each test. Before
 * each test a DatabaseConnection2 is opened on a URL inside a JUnit temporary folder. Each test
 * then creates, saves, looks up, updates, renames and walks tables through that object. Results
 * are read back through the same object, or through a second raw DriverManager connection to show
 * that the changes were committed. Several tests check that a failing statement leaves earlier
 * rows and names as they were. The fixture's connection is closed after every test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The JDBC layer against SQLite files. The hidden URL prefixes and suffixes are empty, so the name given is the whole URL.
// DatabaseConnection, DatabaseConnector and DatabaseConnector2 answer a failed connect with a dialog and System.exit: never tried here.
public class DatabaseTest {
    /**
     * JUnit gives each test its own empty directory, so test.db starts absent and no test sees
     * another test's tables.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String url;
    private Database db;

    @Before
    public void connect() throws Exception {
        // SQLite creates the file named at the end of the URL on first connect, inside this test's
        // folder.
        url = "jdbc:sqlite:" + folder.getRoot() + "/test.db";
        db = new DatabaseConnection2(url);
    }

    @After
    public void close() throws Exception {
        // The test that closes and reopens the connection leaves a new one behind, so this closes
        // whichever connection is current at the end.
        db.getConnection().close();
    }

    /**
     * Builds a panel with one column of each ValueType the tests read back and two rows, where row
     * r holds id 10+r, code 3+r as a short, gain 0.25+r, depth 1.5+r and label "s"+r. Row 1 is
     * therefore (11, 4, 1.25, 2.5, "s1"), which is what
     * createTableStoresColumnsTypesAndRowsAndCommitsThem expects.
     */
    private static DefaultPanel stations(String name) {
        DefaultPanel panel = new DefaultPanel();
        panel.setName(name);
        // addColumn returns the column index that the setters below take.
        int id = panel.addColumn("id", ValueType.Int);
        int code = panel.addColumn("code", ValueType.Short);
        int gain = panel.addColumn("gain", ValueType.Float);
        int depth = panel.addColumn("depth", ValueType.Double);
        int label = panel.addColumn("label", ValueType.Text);
        for (int r = 0; r < 2; r++) {
            int row = panel.addRow();
            panel.setInt(row, id, 10 + r);
            panel.setValue(row, code, (short) (3 + r));
            panel.setValue(row, gain, 0.25f + r);
            panel.setDouble(row, depth, 1.5 + r);
            panel.setValue(row, label, "s" + r);
        }
        return panel;
    }

    /**
     * Uses a separate connection, so it counts only rows the fixture has committed; with
     * autocommit off, uncommitted rows would not appear here. The table name is double-quoted so
     * names with spaces still parse.
     */
    private int countOnSecondConnection(String table) throws SQLException {
        try (Connection other = DriverManager.getConnection(url);
                ResultSet rs = other.createStatement().executeQuery("SELECT COUNT(*) FROM \"" + table + "\"")) {
            return rs.getInt(1);
        }
    }

    @Test
    public void everyConnectorOpensTheNamedUrlWithAutocommitOff() throws Exception {
        // Covers both values of the boolean flag for the two connector classes. Each must be
        // connected, report the URL it was given and have autocommit off.
        Database[] all = { new DatabaseConnection(url), new DatabaseConnector(true, url),
                new DatabaseConnector(false, url), new DatabaseConnector2(true, url), new DatabaseConnector2(false, url) };
        for (Database each : all) {
            assertTrue(each.isConnected());
            assertEquals(url, each.getUrl());
            assertFalse(each.getConnection().getAutoCommit());
            // Closes each extra connection so none of them stays open on the file past the loop.
            each.getConnection().close();
        }
    }

    @Test(expected = SQLException.class)
    public void databaseConnection2RethrowsAFailedConnect() throws Exception {
        // The parent directories do not exist, so SQLite cannot create the file and the
        // constructor must throw SQLException.
        new DatabaseConnection2("jdbc:sqlite:" + folder.getRoot() + "/no/such/dir/x.db");
    }

    @Test
    public void getTableNamesListsOnlyTheTablesOfTheTypeAsked() throws Exception {
        db.createTable(stations("stations"));
        // The view is created directly on the raw connection. getTableNames filters on the JDBC
        // table type, so the view is listed only under "VIEW" and the table only under "TABLE".
        db.getConnection().createStatement().execute("CREATE VIEW near AS SELECT * FROM stations");
        assertEquals(Arrays.asList("stations"), db.getTableNames("TABLE"));
        assertEquals(Arrays.asList("near"), db.getTableNames("VIEW"));
    }

    @Test
    public void createTableStoresColumnsTypesAndRowsAndCommitsThem() throws Exception {
        db.createTable(stations("stations"));
        assertEquals(Arrays.asList("stations"), db.listTables());
        assertEquals(Arrays.asList("id", "code", "gain", "depth", "label"), db.listFields("stations"));
        assertEquals(2, db.countRows("stations"));
        // A count of 2 on a second connection shows that createTable committed its inserts.
        assertEquals(2, countOnSecondConnection("stations"));

        // The cursor's first record is read back from the database. The types come from the stored
        // columns, and the values are compared with equals, so a Short 4 would not match an
        // Integer 4.
        DataTable read = db.getCurrentRecord();
        assertEquals("stations", read.getName());
        assertEquals(Arrays.asList(ValueType.Int, ValueType.Short, ValueType.Float, ValueType.Double, ValueType.Text),
                Arrays.asList(read.getColumnType(0), read.getColumnType(1), read.getColumnType(2),
                        read.getColumnType(3), read.getColumnType(4)));
        assertEquals(Arrays.asList(11, (short) 4, 1.25f, 2.5, "s1"), Arrays.asList(read.getValue(1, 0),
                read.getValue(1, 1), read.getValue(1, 2), read.getValue(1, 3), read.getValue(1, 4)));
    }

    @Test
    public void createIndexIndexesTheColumnOnceAndARepeatChangesNothing() throws Exception {
        db.createTable(stations("stations"));
        db.createIndex("stations", "code");
        // Repeating the call must neither add a second index nor fail the test. The index name is
        // built as table_column, giving "stations_code".
        db.createIndex("stations", "code");
        try (ResultSet rs = db.getConnection().createStatement().executeQuery(
                "SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = 'stations'")) {
            assertTrue(rs.next());
            assertEquals("stations_code", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    @Test
    public void saveRecordCreatesAMissingTableAndReplacesTheRowsOfAnExistingOne() throws Exception {
        // The table does not exist yet, so saveRecord creates it with both rows.
        db.saveRecord(stations("stations"));
        assertEquals(2, db.countRows("stations"));

        // This record shares only the id column with the stored table and adds extra. After saving
        // it, only its one row remains, and the table has 5 + 1 = 6 fields.
        DataTable update = new DataTable();
        update.setName("stations");
        int id = update.addColumn("id", ValueType.Int);
        int extra = update.addColumn("extra", ValueType.Double);
        int row = update.addRow();
        update.setInt(row, id, 99);
        update.setDouble(row, extra, 4.5);
        db.saveRecord(update);
        assertEquals(Arrays.asList("99"), db.listValues("stations", "id"));
        assertEquals(4.5, db.readDouble("stations", "extra"), 0);
        assertEquals(6, db.listFields("stations").size());
    }

    @Test
    public void aFailingSaveRollsBackAndKeepsTheOldRows() throws Exception {
        // The CHECK constraint makes any value of 10 or more fail. The second argument of
        // executeUpdate is the caller name that a failure is logged with. A null condition makes
        // insertRow insert unconditionally.
        db.executeUpdate("CREATE TABLE t (a INTEGER CHECK (a < 10))", "test");
        db.insertRow("t", "a", "1", null);
        DataTable bad = new DataTable();
        bad.setName("t");
        bad.setInt(bad.addRow(), bad.addColumn("a", ValueType.Int), 20);
        try {
            // The value 20 breaks the CHECK constraint. saveRecord must throw, and its work is
            // rolled back so the original row 1 survives.
            db.saveRecord(bad);
            fail();
        } catch (SQLException expected) {
        }
        assertEquals(Arrays.asList("1"), db.listValues("t", "a"));
    }

    @Test
    public void findRecordReturnsTheMatchingRowsWithNullsLeftAtTheDefault() throws Exception {
        db.executeUpdate("CREATE TABLE t (id INTEGER, x DOUBLE, s TEXT)", "test");
        // Two rows match id 2, and the first of them holds NULL in both x and s.
        db.executeUpdate("INSERT INTO t VALUES (1, 2.5, 'a'), (2, NULL, NULL), (2, 7, 'b')", "test");
        // Rows come back in the stored order. A NULL double is left at 0.0 and a NULL text at "".
        DataTable found = db.findRecord("t", "id", 2);
        assertEquals(2, found.getRowCount());
        assertEquals(0.0, found.getDouble(0, 1), 0);
        assertEquals("", found.getValue(0, 2));
        assertEquals("b", found.getValue(1, 2));
        // A value with no match gives a table with zero rows rather than null.
        assertEquals(0, db.findRecord("t", "id", 3).getRowCount());
    }

    @Test
    public void loadRecordMatchesColumnsByNameAndReadsWithTheRecordsType() throws Exception {
        db.createTable(stations("stations"));
        DataTable record = new DataTable();
        // The variable label holds the index of the record's only column, id, which is declared as
        // Text.
        int label = record.addColumn("id", ValueType.Text);
        try (ResultSet rs = db.getConnection().createStatement().executeQuery("SELECT id, depth FROM stations")) {
            // loadRecord names the record "copy" and reads id with the record's own Text type, so
            // the stored 11 of row 1 arrives as "11". The record ends with two columns.
            db.loadRecord(record, "copy", rs);
        }
        assertEquals("copy", record.getName());
        assertEquals(2, record.getColumnCount());
        assertEquals("11", record.getValue(1, label));
    }

    @Test
    public void setValueWritesEveryRowAndAnEmptyTableGetsOne() throws Exception {
        db.executeUpdate("CREATE TABLE t (a INTEGER, b DOUBLE)", "test");
        // With no rows, readDouble returns NaN.
        assertTrue(Double.isNaN(db.readDouble("t", "b")));
        // On an empty table, setting a value inserts a single row to hold it.
        db.setDoubleValue("t", "b", 2.5);
        assertEquals(1, db.countRows("t"));
        assertEquals(2.5, db.readDouble("t", "b"), 0);

        db.insertRow("t", "a", "5", null);
        // With two rows present, both are overwritten with 7.
        db.setIntValue("t", "a", 7);
        assertEquals(Arrays.asList("7", "7"), db.listValues("t", "a"));
        // A boolean true is stored as 1 in every row.
        db.setBooleanValue("t", "a", true);
        assertEquals(Arrays.asList("1", "1"), db.listValues("t", "a"));
    }

    @Test
    public void setIndexedValueChangesOnlyThatRowAndRejectsRowsOutside() throws Exception {
        db.createTable(stations("stations"));
        // Rows are counted from 0 in stored order. Row 1's id changes from 11 to 42, and row 0's
        // depth changes from 1.5 to 9.5.
        db.setIndexedInt("stations", "id", 1, 42);
        db.setIndexedDouble("stations", "depth", 0, 9.5);
        assertEquals(Arrays.asList("10", "42"), db.listValues("stations", "id"));
        assertEquals(Arrays.asList("9.5", "2.5"), db.listValues("stations", "depth"));
        // Row 2 equals the row count and -1 is below 0. Both must throw IndexOutOfBoundsException
        // and leave the stored ids as they were.
        for (int row : new int[] { 2, -1 }) {
            try {
                db.setIndexedInt("stations", "id", row, 0);
                fail();
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        assertEquals(Arrays.asList("10", "42"), db.listValues("stations", "id"));
    }

    @Test
    public void putTableReplacesTheStoredKeysAndGetTableOfNoTableIsEmpty() {
        // putTable and getTable declare no checked exception. The second put replaces the whole
        // key set, so key "b" disappears and "a" becomes "3".
        Preferences first = new Preferences();
        first.put("a", "1");
        first.put("b", "2");
        db.putTable("settings", first);
        Preferences second = new Preferences();
        second.put("a", "3");
        db.putTable("settings", second);

        Preferences read = db.getTable("settings");
        assertEquals(Arrays.asList("a"), Arrays.asList(read.keys().toArray()));
        assertEquals("3", read.get("a"));
        // A table that does not exist reads as empty Preferences rather than failing.
        assertTrue(db.getTable("none").keys().isEmpty());
    }

    @Test
    public void updateDataTypeCastsTheValuesAndAFailureLeavesTheTableAsItWas() throws Exception {
        db.executeUpdate("CREATE TABLE t (id INTEGER, v TEXT)", "test");
        db.insertRow("t", "id, v", "1, '12'", null);
        // The text '12' is cast to an integer, so it reads back as the Integer 12 with type Int.
        db.updateDataType("t", "v", ValueType.Int);
        DataTable read = db.findRecord("t", "id", 1);
        assertEquals(ValueType.Int, read.getColumnType(1));
        assertEquals(12, read.getValue(0, 1));

        try {
            // The column does not exist, so the call must throw. The table's fields must stay
            // exactly id and v afterwards.
            db.updateDataType("t", "missing", ValueType.Double);
            fail();
        } catch (SQLException expected) {
        }
        assertEquals(Arrays.asList("id", "v"), db.listFields("t"));

        // setDataType on a name that is not yet a column appends it as a new column.
        db.setDataType("t", "w", ValueType.Double);
        assertEquals(Arrays.asList("id", "v", "w"), db.listFields("t"));
    }

    @Test
    public void renamesReachTheDatabaseAndAFailedOneKeepsTheRecordsName() throws Exception {
        DefaultPanel panel = stations("stations");
        db.createTable(panel);
        db.renameField("stations", "code", "kind");
        assertTrue(db.listFields("stations").contains("kind"));

        // Renames the database table and the panel together.
        db.setRecordName(panel, "renamed");
        assertEquals("renamed", panel.getName());
        assertEquals(Arrays.asList("renamed"), db.listTables());

        DataTable absent = new DataTable();
        absent.setName("absent");
        // No table "absent" exists, so the call throws and the record must still carry its old
        // name. This shows the in-memory name changes only after the database rename succeeds.
        try {
            db.setRecordName(absent, "other");
            fail();
        } catch (SQLException expected) {
        }
        assertEquals("absent", absent.getName());
    }

    @Test
    public void insertRowWithAConditionInsertsOnlyWhereItHolds() throws Exception {
        db.executeUpdate("CREATE TABLE t (a INTEGER, b TEXT)", "test");
        // The condition is a SQL expression. The first insert finds no row with a = 1, and the
        // second one sees the row just added and is skipped.
        String absent = "NOT EXISTS (SELECT 1 FROM t WHERE a = 1)";
        db.insertRow("t", "a, b", "1, 'x'", absent);
        db.insertRow("t", "a, b", "1, 'y'", absent);
        assertEquals(Arrays.asList("x"), db.listValues("t", "b"));
    }

    @Test
    public void containsValueLooksInTheFirstColumnOnly() throws Exception {
        db.executeUpdate("CREATE TABLE t (k TEXT, v TEXT)", "test");
        db.insertRow("t", "k, v", "'key', 'value'", "");
        // Only the first column is searched, so "key" is found and "value" is not.
        assertTrue(db.containsValue("t", "key"));
        assertFalse(db.containsValue("t", "value"));
    }

    @Test
    public void setRecordStatusAddsTheStatusFieldOnceAndSetsEveryRow() throws Exception {
        DefaultPanel panel = stations("stations");
        db.createTable(panel);
        // Called twice, the status field is added only once (5 + 1 = 6 fields), and every row
        // holds the last status, 4.
        db.setRecordStatus(panel, 3);
        db.setRecordStatus(panel, 4);
        assertEquals(6, db.listFields("stations").size());
        assertEquals(Arrays.asList("4", "4"), db.listValues("stations", "status"));
    }

    @Test
    public void theRecordCursorWalksTheTablesAndOpenStartsItAgain() throws Exception {
        // The cursor starts at table "a", steps to "b", and returns null after the last table.
        db.createTable(stations("a"));
        db.createTable(stations("b"));
        assertEquals("a", db.getCurrentRecord().getName());
        assertEquals("b", db.getNextRecord().getName());
        assertNull(db.getNextRecord());
        // open() puts the cursor back at the first table.
        db.open();
        assertEquals("a", db.getCurrentRecord().getName());
    }

    @Test
    public void openReconnectsAClosedConnection() throws Exception {
        db.createTable(stations("stations"));
        // Closing the underlying connection makes isConnected report false.
        db.getConnection().close();
        assertFalse(db.isConnected());
        // open() reconnects with autocommit off again, and rows committed before the close are
        // still there.
        db.open();
        assertTrue(db.isConnected());
        assertFalse(db.getConnection().getAutoCommit());
        assertEquals(2, db.countRows("stations"));
    }

    @Test
    public void identifiersAreQuotedAndDroppingAMissingTableThrows() throws Exception {
        // The name contains quotes, a semicolon and spaces. It is stored, found and dropped as a
        // single table only if every identifier is quoted, and a second drop must throw
        // SQLException.
        String name = "odd \"name\"; DROP";
        db.createTable(stations(name));
        assertTrue(db.tableExists(name));
        db.dropTable(name);
        assertFalse(db.tableExists(name));
        try {
            db.dropTable(name);
            fail();
        } catch (SQLException expected) {
        }
    }

    @Test
    public void jobsWithoutThrowsLogTheFailureWithTheCaller() {
        // Neither executeUpdate nor createTable throws here. Their failures go to standard error,
        // carrying the given caller name and the driver's "already exists" message for the
        // duplicate table. System.err is put back in the finally block even if a call throws.
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try {
            db.executeUpdate("NOT SQL", "theCaller");
            db.createTable(stations("stations"));
            db.createTable(stations("stations"));
        } finally {
            System.setErr(saved);
        }
        assertTrue(err.toString().contains("theCaller"));
        assertTrue(err.toString().contains("already exists"));
    }
}
