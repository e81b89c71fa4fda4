/*
 * Tests tasks run through the shared AppContext: a progress task, a heat-map layer, two CSV
 * exporters, a trace loader, XML save and load, preferences, an error logger and a background
 * worker. traceTable() installs a fresh one-column table as the context's current trace table.
 * freshTables() replaces that table and empties the primary and secondary tables after each test,
 * so rows never carry over between tests. Several tests check that run() returns false and leaves
 * the task in the Failed state when it cannot finish.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TasksTest {
    // a fresh trace table with one column under the hidden name "" holding the values
    private static Table traceTable(double... values) {
        Table table = new Table();
        int c = table.addColumn("", ValueType.Int);
        for (double v : values) {
            table.setDouble(table.addRow(), c, v);
        }
        // Installed as the context's current table, this is the table that a task started through
        // the context works on.
        AppContext.getInstance().db().table = table;
        return table;
    }

    /**
     * Empties the rows, names and types in place, because the context's primary and secondary
     * tables are reused rather than replaced.
     */
    private static void clear(DataTable table) {
        table.rows.clear();
        table.columnNames.clear();
        table.columnTypes.clear();
    }

    @After
    public void freshTables() {
        AppContext.getInstance().db().table = new Table();
        clear(AppContext.getInstance().getPrimaryTable());
        clear(AppContext.getInstance().getSecondaryTable());
    }

    @Test
    public void runnerRunsATaskAndTellsTheItemListListeners() {
        Table table = traceTable(4, 9, 2);
        ProgressTask task = new ProgressTask();
        ArrayList<Object> heard = new ArrayList<>();
        ResultListener listener = list -> heard.add(list);
        AppContext context = AppContext.getInstance();
        context.getItemList().addListener(listener);
        // Every row of 4, 9 and 2 ends at 0, and item-list listeners hear exactly one event.
        assertTrue(context.run(task));
        assertEquals(ItemState.Finished, task.status);
        for (int row = 0; row < 3; row++) {
            assertEquals(0, table.getInt(row, 0));
        }
        assertEquals(1, heard.size());
        // The item list is shared, so the listener is removed before the next test.
        context.getItemList().clearListeners();
    }

    @Test
    public void runnerMarksAFailedTask() {
        // no column "" in the trace table: the task fails and says why
        Table table = new Table();
        table.addColumn("x", ValueType.Int);
        table.addRow();
        AppContext.getInstance().db().table = table;
        ProgressTask task = new ProgressTask();
        assertFalse(AppContext.getInstance().run(task));
        // A failed task ends in the Failed state and is left visible.
        assertEquals(ItemState.Failed, task.status);
        assertTrue(task.visible);
    }

    @Test
    public void heatMapLayerCountsRowsAndLiveRowsOfEachStation() {
        // every hidden name is "", so the station key, the count and the slot column are one column
        traceTable(5, 5, 7, 0);
        clear(AppContext.getInstance().getPrimaryTable());
        DataTable stations = AppContext.getInstance().getSecondaryTable();
        clear(stations);
        stations.setName("");
        int key = stations.addColumn("", ValueType.Int);
        // Station keys are 5, 7 and 9. Against trace values 5, 5, 7 and 0 they get counts 2, 1 and
        // 0, written back into the key column.
        for (int k : new int[] { 5, 7, 9 }) {
            stations.setInt(stations.addRow(), key, k);
        }
        assertTrue(new HeatMapLayer().accepts(new StatusWindow("")));
        assertEquals(2, stations.getInt(0, key));
        assertEquals(1, stations.getInt(1, key));
        assertEquals(0, stations.getInt(2, key));
    }

    @Test
    public void csvExporterStopsAtTheHiddenFileName() throws Exception {
        // file name and extension are "", so the path is the project folder itself
        File folder = Files.createTempDirectory("csv").toFile();
        AppContext.getInstance().basePath = folder.getPath() + File.separator;
        traceTable(1, 2);
        CsvExporter exporter = new CsvExporter();
        // accepts() returns false, leaves the exporter visible and writes no file.
        assertFalse(exporter.accepts(new StatusWindow("")));
        assertTrue(exporter.visible);
        assertEquals(0, folder.list().length);
        // CsvExporter2 stops there too and its run ends Failed
        CsvExporter2 exporter2 = new CsvExporter2();
        assertFalse(AppContext.getInstance().run(exporter2));
        assertEquals(ItemState.Failed, exporter2.status);
    }

    @Test
    public void traceTableLoaderThatFailsWhileLoadingEndsItsUpdate() throws Exception {
        // hidden names: the file is the folder's path plus the table name, the dataset the folder itself (unwritable)
        File folder = Files.createTempDirectory("load").toFile();
        AppContext context = AppContext.getInstance();
        context.basePath = folder.getPath() + File.separator;
        // A small two-column CSV for the loader to read.
        Files.write(new File(folder, "traces.csv").toPath(), "a,b\n1,2\n".getBytes());
        TraceTableLoader loader = new TraceTableLoader();
        loader.properties.put("", File.separator + "traces.csv");
        assertFalse(context.run(loader));
        // A count of 0 means the update the loader began was ended despite the failure.
        assertEquals(0, context.updates);
    }

    @Test
    public void persistentItemSaveStopsAtTheHiddenElementNameAndLoadKeepsNoProperties() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("task");
        doc.appendChild(root);
        ProgressTask task = new ProgressTask();
        task.properties.put("k", 1);
        try {
            // save() throws a DOMException, and the test expects that.
            task.save(root);
            fail("createElement(\"\") must throw");
        } catch (org.w3c.dom.DOMException expected) {
        }
        // Loading from an element with no property children leaves "k" unset.
        task.load(root);
        assertNull(task.properties.get("k"));
    }

    @Test
    public void preferencesRoundTripThroughXml() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = doc.createElement("settings");
        Preferences preferences = new Preferences();
        preferences.put("b", 2.5);
        preferences.put("a", "x");
        preferences.getNode("inner").putBoolean("on", true);
        // "a" comes out first although it was put after "b", so keys are written in name order.
        preferences.write(element, true, true);
        assertEquals("a", ((Element) element.getFirstChild()).getAttribute("key"));
        Preferences read = new Preferences();
        read.read(element);
        // Values come back as strings, so 2.5 reads as "2.5".
        assertEquals("2.5", read.get("b"));
        assertTrue(read.getNode("inner").getBoolean("on", false));
        Preferences flat = new Preferences();
        Element bare = doc.createElement("settings");
        // With both flags false the inner node is not written, so the read returns the default
        // false.
        preferences.write(bare, false, false);
        flat.read(bare);
        assertFalse(flat.getNode("inner").getBoolean("on", false));
    }

    @Test
    public void errorLoggerAppendsEachMessageToItsLog() throws Exception {
        File log = File.createTempFile("errors", ".log");
        ErrorLogger logger = new ErrorLogger(log.getPath());
        // Each handled exception adds its message as one line of the log.
        logger.handle(new Exception("first"));
        logger.handle(new Exception("second"));
        assertEquals(java.util.Arrays.asList("first", "second"), Files.readAllLines(log.toPath()));
    }

    @Test
    public void backgroundWorkerRunsItsJobOnItsThread() throws Exception {
        ArrayList<String> ran = new ArrayList<>();
        BackgroundWorker worker = new BackgroundWorker(new JobHost(), () -> ran.add(Thread.currentThread().getName()));
        worker.start();
        // join() waits for the worker, so the list is filled before the check.
        worker.join();
        // The job ran on the worker's own thread, not the test thread.
        assertEquals(worker.getName(), ran.get(0));
    }
}
