/*
 * Drives App's real menu items through Swing and checks what each click leaves in the shared
 * AppContext: the trace table, the station tables, settings, permissions, the project folder and
 * the files written there. A class-level setup starts App once and takes the three menu listeners
 * from its menu bar. Each test gets a new temporary project folder and an empty trace table, and
 * the teardown closes the frames it opened, puts back the context fields and deletes the folder.
 * Clicks go through click, which answers each modal dialog in turn with a Consumer built by
 * message, fill, press or choose. Work done on worker threads is awaited with waitUntil.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The jobs of AppMenu, ApplicationMenu and MenuHandler as a click on App's menu bar reaches them.
public class MenusTest {
    /**
     * Static because all three come from the one App instance every test shares; start sets them
     * once.
     */
    private static AppMenu menu;
    private static ApplicationMenu appMenu;
    private static MenuHandler handler;
    /**
     * The singleton App itself reads, so the tests change its fields directly and restore has to
     * undo each change.
     */
    private final AppContext context = AppContext.getInstance();
    /**
     * Every ContentFrame that opened adds, kept so restore can close them after the test.
     */
    private final List<ContentFrame> frames = new ArrayList<>();
    /**
     * Windows already open before the test; waitUntil ignores status windows in this list and
     * waits only for ones the test made.
     */
    private List<Window> windows;
    /**
     * basePath and projectName hold the context's values from before the test, and restore writes
     * them back.
     */
    private String basePath;
    private String projectName;
    private File folder;

    @BeforeClass
    public static void start() throws Exception {
        // Starts the application only when no instance exists, so an App started earlier in the
        // same JVM is reused.
        if (App.getInstance() == null) App.main(new String[0]);
        // An empty task run with invokeAndWait returns only after the event-thread tasks queued
        // before it have run, so the menu bar read below is complete.
        SwingUtilities.invokeAndWait(() -> { });
        // App's menu bar: MainMenu, DatabaseMenu, AppMenu, ApplicationMenu, MenuHandler, the window menu
        JMenuBar bar = App.getInstance().getJMenuBar();
        // Each menu's first item has the menu object as its first listener; the casts throw
        // ClassCastException if the menu order in the comment above changes.
        menu = (AppMenu) bar.getMenu(2).getItem(0).getActionListeners()[0];
        appMenu = (ApplicationMenu) bar.getMenu(3).getItem(0).getActionListeners()[0];
        handler = (MenuHandler) bar.getMenu(4).getItem(0).getActionListeners()[0];
    }

    @Before
    public void freshProject() throws Exception {
        // List.of copies the array at this moment, so windows opened later by the test are not in
        // it.
        windows = List.of(Window.getWindows());
        basePath = context.basePath;
        projectName = context.projectName;
        // A new, uniquely named folder per test, so files from one test never show up in another.
        folder = Files.createTempDirectory("menus").toFile();
        // The base path keeps a trailing separator; openItemMakesTheChosenFileTheProject expects
        // the same form back from getBasePath.
        context.basePath = folder.getPath() + File.separator;
        // A new Table means traces starts every test with no columns and no rows.
        context.db().table = new Table();
    }

    @After
    public void restore() throws Exception {
        // invokeAndWait makes sure the frames are closed on the event thread before the context
        // they read is reset below.
        SwingUtilities.invokeAndWait(() -> frames.forEach(ContentFrame::doDefaultCloseAction));
        // Closes the connection left by any test that called getDatabase; setting it to null lets
        // the next test start unconnected.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        context.basePath = basePath;
        context.projectName = projectName;
        context.db().table = new Table();
        // Both station tables lose their name and are cleared, since tests name them and add
        // columns to them.
        for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() }) {
            table.setName("");
            table.clear(true);
        }
        context.getPrimaryIndexMap().rows.clear();
        context.getSecondaryIndexMap().rows.clear();
        context.getItemList().clearItems();
        // Removes the two setting keys the tests write: the one set in the gate and handler tests
        // and "menus".
        context.getSettings().values.keys().removeAll(List.of("", "menus"));
        // These static flags outlive a test, so they are reset here whether or not the test
        // changed them.
        ConfigSettings.enabledFlag = false;
        Actions.requested = false;
        // Reverse order sorts each path after its children, so files are deleted before the
        // folders holding them and the temporary folder goes last.
        Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    // clicks on the event thread; each modal dialog the click shows in turn goes to the next answer, which closes it
    @SafeVarargs
    private static void click(AbstractButton item, Consumer<Window>... answers) throws Exception {
        // Counted down in finally, so the latch opens even if the click throws.
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater rather than invokeAndWait: a modal dialog keeps doClick from returning, and
        // the test thread must stay free to answer it.
        SwingUtilities.invokeLater(() -> {
            try { item.doClick(0); } finally { done.countDown(); }
        });
        // A one-slot array, so the lambdas below can record a failure.
        Throwable[] failure = new Throwable[1];
        Window last = null;
        for (Consumer<Window> answer : answers) {
            // Passing the dialog just answered skips it while it may still report itself as
            // showing.
            Window w = modal(last);
            if (w == null) { failure[0] = new AssertionError("no dialog"); break; }
            SwingUtilities.invokeAndWait(() -> {
                // A failing answer disposes the dialog it was given, so the click can still run to
                // its end.
                try { answer.accept(w); } catch (Throwable t) { failure[0] = t; w.dispose(); }
            });
            last = w;
        }
        // Waits up to 5 seconds for the click to end; if it has not ended and a modal dialog is
        // still up, that dialog was not expected: it is recorded as a failure and disposed, and
        // the wait starts again. The loop ends when the click ends or when modal finds no dialog.
        for (Window w; !done.await(5, TimeUnit.SECONDS) && (w = modal(null)) != null; ) {
            failure[0] = new AssertionError("a dialog was left open");
            SwingUtilities.invokeAndWait(w::dispose);
        }
        // Wrapping keeps the original throwable as the cause of the test failure.
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    private static Window modal(Window last) throws InterruptedException {
        // 250 polls of 20 ms: about 5 seconds before giving up with null.
        for (int i = 0; i < 250; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing modal dialogs count; non-modal windows such as the settings dialog
                // are looked up with showing instead.
                if (w != last && w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) return w;
            }
            Thread.sleep(20);
        }
        return null;
    }

    // answers a message box of the type with OK (or Cancel)
    private static Consumer<Window> message(int type, int value) {
        return w -> {
            // Takes the first JOptionPane in the dialog's tree. Setting its value closes a dialog
            // built by JOptionPane, which then returns that value to the code that showed it.
            JOptionPane pane = all(w, JOptionPane.class).get(0);
            assertEquals(type, pane.getMessageType());
            pane.setValue(value);
        };
    }

    private static final Consumer<Window> INFO = message(JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_OPTION);
    private static final Consumer<Window> WARNING = message(JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION);
    private static final Consumer<Window> ERROR = message(JOptionPane.ERROR_MESSAGE, JOptionPane.OK_OPTION);
    /**
     * Checks that the dialog is the app's own MessageDialog before answering it like an
     * information box.
     */
    private static final Consumer<Window> MESSAGE = ((Consumer<Window>) w -> assertTrue(w instanceof MessageDialog)).andThen(INFO);

    // fills the dialog's text fields in order and presses OK
    private static Consumer<Window> fill(String... texts) {
        return press("OK", texts);
    }

    private static Consumer<Window> press(String button, String... texts) {
        return w -> {
            List<JTextField> fields = all(w, JTextField.class);
            // Texts go to the fields in the order all finds them. Fewer texts leave the later
            // fields as they are, and more texts than fields throw, which click reports as a
            // failure.
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            // get throws when no button has that text, and click reports that as a failure.
            all(w, JButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick(0);
        };
    }

    private static Consumer<Window> choose(File file) {
        return w -> {
            JFileChooser chooser = all(w, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            // approveSelection ends the chooser's dialog as if the user had pressed its approve
            // button.
            chooser.approveSelection();
        };
    }

    /**
     * Depth-first: a component comes before its children, and children come in getComponents
     * order.
     */
    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    private static <T> T showing(Class<T> type) {
        // Returns the first showing window of the type; get throws when there is none.
        return type.cast(List.of(Window.getWindows()).stream().filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
    }

    // waits for a task on a worker: its result, then its status window gone
    private void waitUntil(BooleanSupplier done) throws Exception {
        // Polls up to 500 times every 20 ms (about 10 seconds), then fails if the result still has
        // not come.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
        // Lets event-thread work queued by the task, such as closing its status window, run before
        // the check below.
        SwingUtilities.invokeAndWait(() -> { });
        // Waits up to another 10 seconds for status windows opened during the test to go; this
        // wait never fails the test.
        for (int i = 0; i < 500 && List.of(Window.getWindows()).stream()
                .anyMatch(w -> w instanceof StatusWindow && w.isDisplayable() && !windows.contains(w)); i++) {
            Thread.sleep(20);
        }
    }

    // adds the column with the values to the table, adding rows as needed
    private static DataTable column(DataTable table, String name, ValueType type, double... values) {
        // Rows are added only when r reaches the row count: a shorter table grows to the number of
        // values, and a longer one keeps its extra rows untouched.
        int c = table.addColumn(name, type);
        for (int r = 0; r < values.length; r++) {
            if (r == table.getRowCount()) table.addRow();
            table.setDouble(r, c, values[r]);
        }
        return table;
    }

    /**
     * Writes the column into the trace table held by context.db().
     */
    private DataTable traces(String name, ValueType type, double... values) {
        return column(context.db().getTable(), name, type, values);
    }

    private static double[] values(DataTable table, String name) {
        int c = table.getColumnIndex(name);
        // Reads every row of the named column as a double.
        return IntStream.range(0, table.getRowCount()).mapToDouble(r -> table.getDouble(r, c)).toArray();
    }

    private Component opened(JMenuItem item) throws Exception {
        // Counts the desktop's frames first, so the assertion can require exactly one new frame.
        int before = App.getDesktop().getAllFrames().length;
        click(item);
        assertEquals(before + 1, App.getDesktop().getAllFrames().length);
        // Takes the selected frame to be the one just opened and records it for restore.
        frames.add((ContentFrame) App.getDesktop().getSelectedFrame());
        return frames.get(frames.size() - 1).getContent();
    }

    @Test
    public void openItemMakesTheChosenFileTheProject() throws Exception {
        // An empty file is enough: the test checks only how the chosen path becomes the project.
        File file = new File(folder, "line7.sgy");
        file.createNewFile();
        click(menu.openItem, choose(file));
        // The folder, with a trailing separator, becomes the base path, and the file name becomes
        // the project name.
        assertEquals(folder.getAbsolutePath() + File.separator, context.getBasePath());
        assertEquals("line7.sgy", context.getProjectName());
    }

    @Test
    public void fileItemsOpenTheirWindowsAndTheExportPanelWritesTheTraceTable() throws Exception {
        // ContentFrame adds its content under a hidden constraint: the frames come up empty, the content is kept
        assertTrue(opened(menu.chartItem) instanceof ChartPanel);
        assertTrue(opened(menu.tableItem) instanceof TablePanel);
        for (JMenuItem item : new JMenuItem[] { menu.firstExportItem, menu.secondExportItem }) {
            // exportMode is cleared before each export item, so each panel gets its mode from its
            // own item.
            App.getInstance().exportMode = null;
            // the export modes are hidden strings: every panel gets ""
            assertEquals("", ((ExportPanel) opened(item)).mode);
        }
        // Traces are added after the frames open; frames.get(3) is the second export panel, since
        // frames were opened as chart, table, first export, second export.
        traces("Offset", ValueType.Double, 10, 20);
        File out = new File(folder, "traces.txt");
        // The panel's first button asks for a file; the expected content is the column name, then
        // one line per trace value.
        click(all(frames.get(3).getContent(), JButton.class).get(0), choose(out));
        assertEquals(List.of("Offset", "10.0", "20.0"), Files.readAllLines(out.toPath()));
    }

    // a left press, a middle press and a move at pixel (25, 75) of the window's plot, sized 100x100 as the (hidden)
    // window would lay it out
    private static void mouse(Display display) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A window that is never shown gives its plot no size, so the size is set by hand
            // before the events.
            display.setSize(100, 100);
            for (int[] e : new int[][] { { MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1 }, { MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2 },
                    { MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON } }) {
                // The MouseEvent arguments are: time 0, no modifiers, x 25, y 75, click count 1,
                // no popup trigger, then the button.
                display.dispatchEvent(new MouseEvent(display, e[0], 0, 0, 25, 75, 1, false, e[1]));
            }
        });
    }

    @Test
    public void chartAndTableWindowsPlotTheProjectsTracesWithTheirTrackersOnTheMouse() throws Exception {
        // Builds a project in the current base path from ProjectTest's table helpers before the
        // windows open, so they read it.
        ProjectTest.open(context.getBasePath(), ProjectTest.table("traces", "Offset,Elevation", new double[] { 2, 3 }, new double[] { 8, 7 }));
        ChartPanel chart = (ChartPanel) opened(menu.chartItem);
        TablePanel table = (TablePanel) opened(menu.tableItem);
        mouse(chart.display);
        mouse(table.display);
        // each window's first model holds the two traces, and its plot fits their offsets and elevations; elevations
        // grow up the screen
        SignalRouter router = chart.router;
        assertEquals(2, router.primaryBuffer.getNodeCount());
        // One expected array covers both stages and the mixer; the tolerance is 1e-9.
        assertArrayEquals(new double[] { 3.5, 4, 3.5, 4, 3.5, 4 }, new double[] { router.firstStage.scaledX,
                router.firstStage.scaledY, router.secondStage.scaledX, router.secondStage.scaledY, router.mixer.worldX, router.mixer.worldY }, 1e-9);
        PanelSet panels = table.panels;
        assertEquals(2, panels.primaryList.getNodeCount());
        assertArrayEquals(new double[] { 3.5, 4, 3.5, 4, 3.5, 4 }, new double[] { panels.firstBar.scaledX, panels.firstBar.scaledY,
                panels.secondBar.scaledX, panels.secondBar.scaledY, panels.gauge.worldX, panels.gauge.worldY }, 1e-9);
    }

    @Test
    public void helpShowsTheSettingsAndRefreshShowsTheProjectInfo() throws Exception {
        // The option is set before the click so the settings text must include "menus = true".
        context.getSettings().setOption("menus", true);
        click(menu.settingsItem);
        // The settings dialog is not modal, so click returns with it still up and showing finds
        // it.
        SettingsDialog2 settings = showing(SettingsDialog2.class);
        // It is disposed before its text is read; the text area keeps its text afterwards.
        SwingUtilities.invokeAndWait(settings::dispose);
        assertTrue(all(settings, JTextArea.class).get(0).getText().contains("menus = true\n"));
        traces("Offset", ValueType.Double, 1, 2, 3);
        String[] info = new String[1];
        // The info window is modal: the answer copies its text and disposes it.
        click(menu.infoItem, w -> { info[0] = all(w, JTextArea.class).get(0).getText(); w.dispose(); });
        // Expects the folder, the trace count 3 written just above, and the column with its type.
        assertTrue(info[0].contains("Folder: " + context.getBasePath() + "\nTraces: 3\nOffset (Double)\n"));
    }

    @Test
    public void curveToolItemOpensOneCalculatorOnTheProjectsStationsWhoseActionsStopAtTheirHiddenColumns() throws Exception {
        ProjectTest.open(context.getBasePath(), ProjectTest.table("primary_stations", 10, 20),
                ProjectTest.table("secondary_stations", 25, 35, 45));
        ChartCalculator calculator = (ChartCalculator) opened(menu.curveToolItem);
        int count = App.getDesktop().getAllFrames().length;
        // A second click on the same item must add no frame and only bring back the calculator's
        // frame, frames.get(0).
        click(menu.curveToolItem);
        assertEquals(count, App.getDesktop().getAllFrames().length);
        assertSame(frames.get(0), App.getDesktop().getSelectedFrame());
        assertTrue(context.getSecondaryTable().hasColumn(""));
        // a node a station of either table (100 to 102), with the x of each table that lists it under its name
        Model nodes = calculator.nodes;
        // Three nodes; node 1 has id 101 and x 20 from the primary table and x 35 from the
        // secondary table; node 2 is checked only for x 45 from the secondary table.
        assertEquals(3, nodes.getNodeCount());
        assertEquals(101, nodes.getNode(1).id);
        assertEquals(20, nodes.getNode(1).getRow().getDouble(nodes.getSchema().indexOf("primary_stations", "x")), 0);
        assertEquals(35, nodes.getNode(1).getRow().getDouble(nodes.getSchema().indexOf("secondary_stations", "x")), 0);
        assertEquals(45, nodes.getNode(2).getRow().getDouble(nodes.getSchema().indexOf("secondary_stations", "x")), 0);
        // the factor is clamped; base and offset are the hidden column ("", ""), which the nodes lack: the action
        // stops at the first node and writes nothing
        assertEquals(List.of("Apply low curve", "Apply high curve"), all(calculator, JButton.class).subList(0, 2).stream()
                .map(JButton::getText).collect(java.util.stream.Collectors.toList()));
        // 500 is entered; after the high-curve button the field must read 100.0.
        calculator.parameter.setText("500");
        click(all(calculator, JButton.class).get(1));
        assertEquals("100.0", calculator.parameter.getText());
        assertArrayEquals(new double[] { 0, 0, 0 }, values(context.getSecondaryTable(), ""), 0);
        assertEquals("", calculator.getResults().getText());
    }

    @Test
    public void viewItemsKillTheTracesListedOrNotListedInTheKeyFile() throws Exception {
        // The traces sit at (100,200), (300,400) and (500,600); keys separated by a space or a
        // comma both match, so keepCoords kills only the second trace. keepFfid "2" kills FFIDs 1
        // and 3. For keepFfidPoint, pair (1,10) keeps trace 1, (2,99) does not match FFID 2 point
        // 20, and the blank line adds no key.
        assertArrayEquals(new double[] { 0, 1, 0 }, killedBy(menu.keepCoordsItem, "100 200\n500,600"), 0);
        assertArrayEquals(new double[] { 1, 0, 1 }, killedBy(menu.killCoordsItem, "100 200\n500,600"), 0);
        assertArrayEquals(new double[] { 1, 0, 1 }, killedBy(menu.keepFfidItem, "2"), 0);
        assertArrayEquals(new double[] { 0, 1, 1 }, killedBy(menu.keepFfidPointItem, "1 10\n\n2 99"), 0);
    }

    private double[] killedBy(JMenuItem item, String keys) throws Exception {
        // A new table for each call, since one test runs killedBy four times.
        context.db().table = new Table();
        traces("FFID", ValueType.Int, 1, 2, 3);
        traces("PointNumber", ValueType.Int, 10, 20, 30);
        traces("X", ValueType.Double, 100, 300, 500);
        DataTable table = traces("Y", ValueType.Double, 200, 400, 600);
        File file = new File(folder, "keys.txt");
        Files.writeString(file.toPath(), keys);
        click(item, choose(file));
        // 1 in Killed marks a killed trace, 0 a kept one.
        return values(table, "Killed");
    }

    @Test
    public void pickColumnItemAddsThePickColumnNamedInTheDialog() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 1);
        click(menu.pickColumnItem, fill("First breaks"));
        // The new column must be of type Float.
        assertEquals(ValueType.Float, table.getColumnType(table.getColumnIndex("First breaks")));
    }

    @Test
    public void editPicksItemEditsOnlyThePickColumnsOfTheTraceTable() throws Exception {
        traces("Offset", ValueType.Double, 1, 2);
        DataTable table = traces("pick", ValueType.Float, 0, 0);
        click(menu.editPicksItem, w -> {
            JTable grid = all(w, JTable.class).get(0);
            // Column 0 (Offset) must be read-only and column 1 (pick) editable; the string "7.5"
            // must be stored as 7.5 in row 0.
            assertFalse(grid.getModel().isCellEditable(0, 0));
            assertTrue(grid.getModel().isCellEditable(0, 1));
            grid.getModel().setValueAt("7.5", 0, 1);
            w.dispose();
        });
        assertArrayEquals(new double[] { 7.5, 0 }, values(table, "pick"), 0);
    }

    @Test
    public void clearKillsItemBringsTheKilledTracesBack() throws Exception {
        DataTable table = traces("Killed", ValueType.Int, 1, 0, 1);
        click(menu.clearKillsItem);
        assertArrayEquals(new double[] { 0, 0, 0 }, values(table, "Killed"), 0);
    }

    @Test
    public void pickItemsSetPicksAlongALineAndTheSecondOnlyWhereUnpicked() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 10, 20, 30);
        // the mode's column name is hidden: the picks go to column ""
        click(menu.pickLineItem, fill("5", "2"));
        assertArrayEquals(new double[] { 25, 45, 65 }, values(table, ""), 0);
        // Clears row 1 of column 1, the pick column added after Offset; the second item with 1 and
        // 1 then writes 1 + 20 = 21 there only and leaves the other picks.
        table.setDouble(1, 1, 0);
        click(menu.pickUnpickedItem, fill("1", "1"));
        assertArrayEquals(new double[] { 25, 21, 65 }, values(table, ""), 0);
    }

    @Test
    public void fitCurveItemModelsTheDivingWaveTimes() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 0, -1000);
        // A warning, then the value dialog, then an information box, answered in that order.
        click(menu.fitCurveItem, WARNING, fill("2000", "500", "2500"), INFO);
        // a0 2000 m/s, gamma (2500 - 2000) / 500 = 1/s: t = 2 asinh(1000 / 4000) s
        assertArrayEquals(new double[] { 0, 494.93292 }, values(table, "ModelTime"), 1e-4);
    }

    @Test
    public void multiFitItemModelsTheEarliestOfThreeRefractors() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 0, -1000, 100);
        // For -1000: min(1 s, 0.5 + 0.1, 0.25 + 0.04) = 290 ms; for 100: min(0.1, 0.15, 0.065) =
        // 65 ms.
        click(menu.multiFitItem, WARNING, fill("1000", "100", "2000", "40", "4000"), INFO);
        // min(x/1000, x/2000 + 100 ms, x/4000 + 40 ms)
        assertArrayEquals(new double[] { 0, 290, 65 }, values(table, "ModelTime"), 1e-9);
    }

    @Test
    public void stationCountsItemCountsTheTracesOfEachStationOnAWorker() throws Exception {
        // the station key, count and slot column names are hidden: they meet in column "", which ends as the slot
        traces("", ValueType.Int, 5, 5, 7, 0);
        // Station 5 holds two traces, 7 one and 9 none, so the expected counts are 2, 1 and 0.
        DataTable stations = column(context.getSecondaryTable(), "", ValueType.Int, 5, 7, 9);
        click(menu.stationCountsItem);
        waitUntil(() -> java.util.Arrays.equals(new double[] { 2, 1, 0 }, values(stations, "")));
    }

    @Test
    public void interpolatePicksItemInterpolatesPicksOverGapsNoWiderThanAsked() throws Exception {
        DataTable table = traces("pick", ValueType.Float, 10, 0, 0, 40, 0, 0, 0, 0, 80);
        // With a limit of 2, the two-trace gap between 10 and 40 is filled linearly with 20 and
        // 30; the four-trace gap before 80 stays 0.
        click(menu.interpolatePicksItem, fill("2"));
        assertArrayEquals(new double[] { 10, 20, 30, 40, 0, 0, 0, 0, 80 }, values(table, "pick"), 1e-5);
    }

    @Test
    public void zeroColumnItemZeroesTheHiddenColumnOnAWorker() throws Exception {
        DataTable table = traces("", ValueType.Int, 4, 9);
        click(menu.zeroColumnItem);
        // Zeroing runs on a worker, so the test polls until both values are 0.
        waitUntil(() -> values(table, "")[0] == 0 && values(table, "")[1] == 0);
    }

    @Test
    public void ratioExportItemWritesTheTracesNotMarkedSkippedToTheChosenFile() throws Exception {
        // every column name is hidden: the id, skip and value columns are one column ""
        traces("", ValueType.Int, 0, 3);
        File out = new File(folder, "ratios.txt");
        click(menu.ratioExportItem, choose(out));
        // Waits until the worker has written something to the file, then compares the whole file.
        waitUntil(() -> out.length() > 0);
        assertEquals(List.of("0 0 0 0 0 0 ", "0 0.0 0.0 0.0 0.0 "), Files.readAllLines(out.toPath()));
    }

    @Test
    public void killFfidTableExportAndColumnOffsetItemsAreRefusedWithoutTheirPermission() throws Exception {
        // No permission is granted, so each of the three items must show only an error box: the
        // table keeps its one column and the folder stays empty.
        assertFalse(context.getPermissions().isGranted(""));
        // the trace table has the column, "", that killFfidItem and columnOffsetItem check next
        DataTable table = traces("", ValueType.Int, 1);
        click(menu.killFfidItem, ERROR);
        click(menu.tableExportItem, ERROR);
        click(menu.columnOffsetItem, ERROR);
        assertEquals(1, table.getColumnCount());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void loadAndPrintShowTheirMessageAndClearCommitsTheStationTables() throws Exception {
        // Before any connection, loadItem shows the app's message; getDatabase then connects, and
        // a menu built after that, on a throwaway bar, is the one the rest of the test uses.
        click(appMenu.loadItem, MESSAGE);
        context.getDatabase();
        ApplicationMenu connected = new ApplicationMenu(new JMenuBar());
        click(connected.printItem, MESSAGE);
        // The primary table gets one row with elevation 2.5 and the name stations; after clear, a
        // table of that name must exist in the database.
        column(context.getPrimaryTable(), "elevation", ValueType.Double, 2.5).setName("stations");
        click(connected.clearItem);
        assertTrue(context.getDatabase().tableExists("stations"));
    }

    @Test
    public void startItemStopsAtTheHiddenFileNameAfterAddingTheDistanceColumn() throws Exception {
        // the file names are hidden: reading "" fails once the distance column "" is added
        click(appMenu.startItem);
        // After start, column 0 of both station tables must be of type Double.
        assertEquals(ValueType.Double, context.getPrimaryTable().getColumnType(0));
        assertEquals(ValueType.Double, context.getSecondaryTable().getColumnType(0));
    }

    @Test
    public void optionsItemShowsTheSimulatedProfile() throws Exception {
        context.getDatabase();
        // With 1000, 250, 10 and 110, positions run from 0 to 1000 in steps of 250, and each value
        // is 10 + 100 × position / 1000.
        click(new ApplicationMenu(new JMenuBar()).optionsItem, fill("1000", "250", "10", "110"));
        TableView view = showing(TableView.class);
        SwingUtilities.invokeAndWait(view::dispose);
        assertArrayEquals(new double[] { 0, 250, 500, 750, 1000 }, values(view.table, "position"), 1e-9);
        assertArrayEquals(new double[] { 10, 35, 60, 85, 110 }, values(view.table, "value"), 1e-9);
    }

    @Test
    public void menuHandlerItemsSetTheHiddenOptionAndTheSecondRunsTheQueuedTasks() throws Exception {
        DataTable table = traces("", ValueType.Int, 4, 9);
        ProgressTask task = new ProgressTask();
        context.getItemList().addItem(task);
        click(handler.firstItem);
        // firstItem must store "true", set Actions.requested and leave the queued task Pending.
        assertEquals("true", context.getSettings().getValue("", null));
        assertTrue(Actions.requested);
        assertEquals(ItemState.Pending, task.status);
        // The flag is cleared so the next assertion shows that secondItem sets it again.
        Actions.requested = false;
        click(handler.secondItem);
        assertTrue(Actions.requested);
        // secondItem runs the queued task on a worker; once it is Finished, its column must be
        // zeroed.
        waitUntil(() -> task.status == ItemState.Finished);
        assertArrayEquals(new double[] { 0, 0 }, values(table, ""), 0);
    }

    @Test
    public void fitDialogStopsOnCancelAndKeepsItsValuesInRange() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 1000);
        // Cancel in the warning ends the action; Cancel in the value dialog does too; after both,
        // no ModelTime column exists.
        click(menu.fitCurveItem, message(JOptionPane.WARNING_MESSAGE, JOptionPane.CANCEL_OPTION));
        click(menu.fitCurveItem, WARNING, press("Cancel", "3000", "500", "4000"));
        assertFalse(table.hasColumn("ModelTime"));
        click(menu.fitCurveItem, WARNING, fill("100", "", "x"), INFO);
        // a0 rises to 500, B takes its default 500, A1 its default a0 + 100: gamma 0.2/s, t = 10 asinh(0.2) s
        assertEquals(1986.9011, values(table, "ModelTime")[0], 1e-3);
    }

    @Test
    public void columnDialogNeedsANameAndIsRefusedOnceAPickColumnExists() throws Exception {
        DataTable table = traces("Offset", ValueType.Double, 1);
        // An empty name keeps the dialog open, so the answer checks it is still showing and then
        // disposes it; no column is added.
        click(menu.pickColumnItem, fill("").andThen(w -> assertTrue(w.isShowing())).andThen(Window::dispose));
        assertEquals(1, table.getColumnCount());
        traces("pick", ValueType.Float, 0);
        // Once a pick column exists, the item shows an error box instead of the dialog.
        click(menu.pickColumnItem, ERROR);
        assertEquals(2, table.getColumnCount());
    }

    @Test
    public void aSettingUnderTheHiddenKeyClosesTheEditionGate() throws Exception {
        // the gate compares the setting under "" with "": it is open until a value is kept there
        assertNull(menu.thirdExportItem);
        DataTable table = traces("Killed", ValueType.Int, 1);
        context.getSettings().setOption("", true);
        // After the setting is stored, clearKillsItem shows a warning and leaves the killed trace
        // killed.
        click(menu.clearKillsItem, WARNING);
        assertArrayEquals(new double[] { 1 }, values(table, "Killed"), 0);
        // A menu built after the setting has ratioExportItem but no tableExportItem.
        AppMenu gated = new AppMenu(new JMenuBar());
        assertNotNull(gated.ratioExportItem);
        assertNull(gated.tableExportItem);
    }

    @Test
    public void applicationMenuItemsDependOnTheFlagAndTheDatabase() throws Exception {
        JMenuBar bar = new JMenuBar();
        ConfigSettings.enabledFlag = true;
        // Each ApplicationMenu adds one menu to the bar: built with the flag set it has no items,
        // without a database it has 2, and connected it has 7.
        new ApplicationMenu(bar);
        ConfigSettings.enabledFlag = false;
        new ApplicationMenu(bar);
        context.getDatabase();
        ApplicationMenu connected = new ApplicationMenu(bar);
        assertEquals(0, bar.getMenu(0).getItemCount());
        assertEquals(2, bar.getMenu(1).getItemCount());
        assertEquals(7, bar.getMenu(2).getItemCount());
        // with the flag set, the options item shows the message instead of the dialog
        ConfigSettings.enabledFlag = true;
        click(connected.optionsItem, MESSAGE);
    }
}
