/*
 * Drives each DatabaseMenu job through a click on its item: an in-memory server is bound before
 * the application starts, the menu is built on a bar of its own and its items are gathered without
 * separators, so click(0) runs item 1. Before each test every database is dropped, the station and
 * main tables emptied and the abort flag cleared, and standard output and error are captured so
 * tests can check printed lines and the logged stack traces of failed jobs.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.bson.Document;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

// The menu's jobs as a click reaches them, against an in-memory MongoDB on 127.0.0.1:27017.
// Item 7 (batchInsertSql) is never clicked: its JDBC URL is empty, so DatabaseConnector would call System.exit.
public class DatabaseMenuTest {
    private static MongoServer server;
    private static MongoClient mongo;
    /**
     * The menu's items in order, separators left out.
     */
    private static List<JMenuItem> items;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream stdout;
    private PrintStream stderr;

    @BeforeClass
    public static void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 27017);
        mongo = new MongoClient("127.0.0.1", 27017);
        // Another test class in the same run may already have started App, and main runs only
        // once.
        if (App.getInstance() == null) {
            App.main(new String[0]);
        }
        SwingUtilities.invokeAndWait(() -> { });
        JMenuBar bar = new JMenuBar();
        new DatabaseMenu(bar);
        items = new ArrayList<>();
        for (int i = 0; i < bar.getMenu(0).getItemCount(); i++) {
            // getItem gives null for a separator, which is left out of the list.
            if (bar.getMenu(0).getItem(i) != null) {
                items.add(bar.getMenu(0).getItem(i));
            }
        }
    }

    @AfterClass
    public static void stop() {
        mongo.close();
        server.shutdownNow();
    }

    @Before
    public void setUp() {
        // Drops every database so each test starts from an empty server.
        for (String name : mongo.listDatabaseNames()) {
            mongo.getDatabase(name).drop();
        }
        AppContext app = AppContext.getInstance();
        // The space in the name becomes an underscore in the database name the first test reads.
        app.projectName = "survey test";
        clear(app.getPrimaryTable());
        clear(app.getSecondaryTable());
        app.db().table = new Table();
        // Cleared so no value from an earlier test carries over.
        DatabaseMenu.abortFlag = 0;
        stdout = System.out;
        stderr = System.err;
        // Autoflushing streams put each printed line in the buffers before the assertions read
        // them.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, so the real streams always come back.
        System.setOut(stdout);
        System.setErr(stderr);
    }

    private static void clear(DataTable table) {
        table.setName("");
        // Clears the lists directly, leaving an empty nameless table.
        table.rows.clear();
        table.columnNames.clear();
        table.columnTypes.clear();
    }

    // a station table whose id column is named as the table (the id suffix, strings[13], is empty)
    private static void fill(DataTable table, String name, int rows) {
        table.setName(name);
        table.addColumn(name, ValueType.Int);
        table.addColumn("elevation", ValueType.Double);
        // Column 0 holds 100 + r and elevation 2.5 * r, so with three rows the last holds 102 and
        // 5.0.
        for (int r = 0; r < rows; r++) {
            table.addRow();
            table.setInt(r, 0, 100 + r);
            table.setDouble(r, 1, 2.5 * r);
        }
    }

    private static void click(int item) throws Exception {
        // invokeAndWait returns after the item's action listener has run on the event thread.
        SwingUtilities.invokeAndWait(() -> items.get(item).doClick());
    }

    private List<String> lines() {
        return out.toString().lines().collect(Collectors.toList());
    }

    @Test
    public void theMenuHasNineItemsAndItem1ImportsTheStationTablesIntoTheProjectsDatabase() throws Exception {
        assertEquals(9, items.size());
        // The old collection in the project's database is dropped by the import, while the keep
        // database stays.
        mongo.getDatabase("survey_test").getCollection("old").insertOne(new Document("a", 1));
        mongo.getDatabase("keep").getCollection("c").insertOne(new Document("a", 1));
        fill(AppContext.getInstance().getPrimaryTable(), "stations", 3);
        // The secondary table has a name but no columns, and no collection is made for it.
        AppContext.getInstance().getSecondaryTable().setName("receivers");

        click(0);

        MongoDatabase db = mongo.getDatabase("survey_test");
        List<String> collections = db.listCollectionNames().into(new ArrayList<>());
        assertEquals(Arrays.asList("stations"), collections);
        List<Document> docs = db.getCollection("stations").find().into(new ArrayList<>());
        assertEquals(3, docs.size());
        // The third document is row 2: id 100 + 2 and elevation 2.5 * 2.
        assertEquals(102, docs.get(2).get("stations"));
        assertEquals(5.0, docs.get(2).get("elevation"));
        // the database list printed after the drop, then the database's name
        assertEquals(Arrays.asList("keep", "survey_test"), lines().subList(0, 2));
        // the grid insert stops at its empty collection name, strings[34]
        assertTrue(err.toString().contains("IllegalArgumentException"));
        assertTrue(err.toString().contains("DatabaseMenu.insertGridRows"));
    }

    @Test
    public void aStationTableWithoutItsIdColumnIsLoggedAndTheOtherStillImported() throws Exception {
        DataTable primary = AppContext.getInstance().getPrimaryTable();
        primary.setName("stations");
        // The primary table lacks a column named stations, its id column, so its import fails.
        primary.addColumn("elevation", ValueType.Double);
        primary.addRow();
        fill(AppContext.getInstance().getSecondaryTable(), "receivers", 2);

        click(0);

        MongoDatabase db = mongo.getDatabase("survey_test");
        assertEquals(Arrays.asList("receivers"), db.listCollectionNames().into(new ArrayList<>()));
        assertEquals(2, db.getCollection("receivers").countDocuments());
        assertTrue(err.toString().contains("IndexOutOfBoundsException"));
    }

    @Test
    public void item2PrintsALineForEachDatabaseAndEachCollection() throws Exception {
        mongo.getDatabase("one").getCollection("a").insertMany(Arrays.asList(new Document("x", 1), new Document("x", 2)));
        mongo.getDatabase("one").getCollection("b").insertOne(new Document("x", 1));
        mongo.getDatabase("two").getCollection("c").insertOne(new Document("x", 1));
        // The counts come from the server itself, so any databases it lists by default are counted
        // as well.
        int databases = mongo.getDatabaseNames().size();
        int collections = 0;
        for (String name : mongo.listDatabaseNames()) {
            collections += mongo.getDatabase(name).listCollectionNames().into(new ArrayList<>()).size();
        }

        click(1);

        // the count line's format, strings[12], is empty: each collection prints an empty line
        List<String> lines = lines();
        // Each database prints a line of a single space.
        assertEquals(databases, lines.stream().filter(" "::equals).count());
        assertEquals(collections, lines.stream().filter(String::isEmpty).count());
        assertEquals(databases + collections, lines.size());
        // Nothing was logged.
        assertEquals("", err.toString());
    }

    @Test
    public void item3StopsAtTheEmptyDatabaseNameAndWritesNothing() throws Exception {
        fill(AppContext.getInstance().db().getTable(), "traces", 3);

        click(2);

        assertTrue(mongo.listDatabaseNames().into(new ArrayList<>()).isEmpty());
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the
        // occurrences: exactly two.
        assertEquals(2, err.toString().split("IllegalArgumentException", -1).length - 1);
        assertTrue(err.toString().contains("DatabaseMenu.dropDatabase"));
        assertTrue(err.toString().contains("DatabaseMenu.benchmarkBulkInsert"));
        assertEquals("", out.toString());
    }

    @Test
    public void item4StopsBeforeAnyQuery() throws Exception {
        click(3);

        assertTrue(err.toString().contains("IllegalArgumentException"));
        assertTrue(err.toString().contains("DatabaseMenu.benchmarkQueries"));
        assertEquals("", out.toString());
    }

    @Test
    public void item5OpensTheSettingsFormWithTheProgramsSettingsInAWindowOnTheDesktop() throws Exception {
        // The option set here must appear in the form as a name = value line.
        AppContext.getInstance().getSettings().setOption("menus", true);
        int before = App.getDesktop().getAllFrames().length;

        click(4);

        SwingUtilities.invokeAndWait(() -> {
            JInternalFrame[] frames = App.getDesktop().getAllFrames();
            assertEquals(before + 1, frames.length);
            ContentFrame frame = (ContentFrame) App.getDesktop().getSelectedFrame();
            assertTrue(frame.getContent() instanceof Settings);
            assertTrue(find(frame.getContent(), JTextArea.class).getText().contains("menus = true\n"));
            assertTrue(frame.isVisible());
        });
    }

    @Test
    public void item6ShowsTheMainTableInAWindow() throws Exception {
        fill(AppContext.getInstance().db().getTable(), "traces", 4);

        click(5);

        SwingUtilities.invokeAndWait(() -> {
            // The table view is a top-level window, found among the showing ones.
            TableView view = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof TableView && w.isShowing()) {
                    view = (TableView) w;
                }
            }
            assertNotNull(view);
            JTable grid = find(view, JTable.class);
            assertEquals(4, grid.getRowCount());
            assertEquals(2, grid.getColumnCount());
            assertEquals("elevation", grid.getColumnName(1));
            // Row 3 holds id 103 and elevation 2.5 * 3.
            assertEquals(103, grid.getValueAt(3, 0));
            assertEquals(7.5, grid.getValueAt(3, 1));
            // Disposing the view keeps it off the screen for later tests.
            view.dispose();
        });
    }

    private static <T> T find(Component c, Class<T> type) {
        // Depth-first search returning the first component of the type, the component itself
        // included, or null when none is found.
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void items8And9StopAtTheEmptyExportPathAndWriteNothing() throws Exception {
        fill(AppContext.getInstance().db().getTable(), "traces", 2);

        // Indices 7 and 8 run items 8 and 9.
        click(7);
        click(8);

        // Each export logs one FileNotFoundException.
        assertEquals(2, err.toString().split("java.io.FileNotFoundException", -1).length - 1);
        assertTrue(err.toString().contains("DatabaseMenu.exportTsv"));
        assertTrue(err.toString().contains("DatabaseMenu.exportCsv"));
        assertEquals("", out.toString());
    }

    @Test
    public void theDatabaseNameKeepsLettersDigitsDashAndUnderscoreAndSpacesOnlyWhenAllowed() {
        // Dot and dollar become underscores; the space stays only when the second argument is
        // true.
        assertEquals("a-b_c_d_e", NumberFormatter.format("a-b c.d$e", false));
        assertEquals("a-b c_d_e", NumberFormatter.format("a-b c.d$e", true));
    }
}
