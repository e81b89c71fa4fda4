import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The Processing menu (ActionMenuController) and the statics menu (PricingMenuController) of App's bar, with their tasks.
public class ProcessingMenusTest {
    /**
     * Found once per class among the action listeners on App's menu bar, so every test clicks the
     * same live items.
     */
    private static ActionMenuController actions;
    private static PricingMenuController pricing;
    /**
     * This is a shared singleton: each field a test changes on it is set back in restore, or the
     * next test sees it.
     */
    private final AppContext context = AppContext.getInstance();
    /**
     * This holds the non-final statics of Columns, AppState and Config as they were before the
     * test; restore writes them back.
     */
    private final Map<Field, Object> statics = new HashMap<>();
    /**
     * One status window serves every task's accepts call in a test; restore completes it.
     */
    private final StatusWindow status = new StatusWindow("");
    private String basePath;
    private String projectName;
    private Table traces;
    private File folder;

    @BeforeClass
    public static void start() throws Exception {
        // Main runs only when no App exists yet, so a run that has already started one reuses it.
        if (App.getInstance() == null) App.main(new String[0]);
        // The empty task returns only after the event thread has run what main queued, so the bar
        // is built before it is searched.
        SwingUtilities.invokeAndWait(() -> { });
        actions = (ActionMenuController) owner(App.getInstance().getJMenuBar(), ActionMenuController.class);
        pricing = (PricingMenuController) owner(App.getInstance().getJMenuBar(), PricingMenuController.class);
    }

    @Before
    public void freshProject() throws Exception {
        // Only static non-final fields are saved, since Field.set refuses a static final one even
        // when made accessible.
        for (Class<?> type : List.of(Columns.class, AppState.class, Config.class)) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    statics.put(f, f.get(null));
                }
            }
        }
        // The context's path, project name and trace table are kept so that restore can hand them
        // back to the running App.
        basePath = context.basePath;
        projectName = context.projectName;
        traces = context.db().table;
        // The test starts on an empty trace table, so no rows carry over from an earlier test.
        context.db().table = new Table();
        // Each test gets its own folder, and the base path keeps the trailing separator, as
        // selectItem's assertion also expects.
        folder = Files.createTempDirectory("processing").toFile();
        context.basePath = folder.getPath() + File.separator;
        // These are two control points, levels 1 and 2; the items that work per level queue one
        // task for each.
        project("1 0 0 5 6\n2 0 0 7 8\n");
        // Both levels start cached; a test removes one to make it uncached.
        context.getCache().addAll(List.of("layer1", "layer2"));
        // Cleared so that reports.get(0) in a test is the report that test made.
        context.getReports().reports.clear();
    }

    @After
    public void restore() throws Exception {
        status.complete();
        // The connection the test opened is closed and the field dropped, so the next test opens
        // its own.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        // Cleared together with the project name, as every change of model file in this class
        // does.
        context.calibrator = null;
        context.basePath = basePath;
        context.projectName = projectName;
        context.db().table = traces;
        context.getPrimaryTable().clear(true);
        context.getSecondaryTable().clear(true);
        context.getItemList().clearItems();
        context.getCache().clear();
        context.getReports().reports.clear();
        context.getTrendSettings().clear();
        // Statics are set back last, from this instance's own snapshot; JUnit makes a new instance
        // per test.
        for (Map.Entry<Field, Object> e : statics.entrySet()) e.getKey().set(null, e.getValue());
    }

    // the project's model file: a line a control point, "level x y source baseline"
    private void project(String model) throws Exception {
        // In the line "1 0 0 5 6", level 1 has source 5; in "2 0 0 7 8", level 2 has baseline 8.
        // resetItem's test reads these back.
        Files.writeString(new File(folder, "line.mdl").toPath(), model);
        context.projectName = "line.mdl";
        context.calibrator = null;
    }

    // the project's database holds only the tables; the project is opened again
    private void open(DataTable... tables) throws Exception {
        // The old connection is closed before project.db is deleted, and the file is deleted so it
        // holds only the given tables.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        new File(folder, "project.db").delete();
        Database database = ModelHolder2.openDatabase(context.basePath);
        for (DataTable table : tables) database.saveRecord(table);
        // Closed before openProject, which then opens the file itself.
        database.getConnection().close();
        context.openProject(context.basePath, context.projectName);
    }

    // node A at (0, 0); B at (1000, 0) and C at (0, 1000), all 2000 m/s in layer 1; layer 1 times A-B 600 ms, A-C 500 ms
    private void nodes() throws Exception {
        // At 2000 m/s each 1000 m leg takes 500 ms, so A-B's 600 ms is 100 ms late and A-C's 500
        // ms is on time.
        open(ProjectTest.table("primary_stations", "station,x,y,width1", new double[] { 1, 0, 0, 2000 }),
                ProjectTest.table("secondary_stations", "station,x,y,width1", new double[] { 2, 1000, 0, 2000 }, new double[] { 3, 0, 1000, 2000 }),
                ProjectTest.table("traces", "source,receiver,layer,time", new double[] { 1, 2, 1, 600 }, new double[] { 1, 3, 1, 500 }));
    }


    private static double[] values(DataTable table, String name) {
        int c = table.getColumnIndex(name);
        return IntStream.range(0, table.getRowCount()).mapToDouble(r -> table.getDouble(r, c)).toArray();
    }

    /**
     * Depth-first over the menu tree, this returns the first action listener of the type on any
     * button, or null if none has one.
     */
    private static Object owner(MenuElement element, Class<?> type) {
        if (element instanceof AbstractButton) {
            for (ActionListener l : ((AbstractButton) element).getActionListeners()) if (type.isInstance(l)) return l;
        }
        for (MenuElement child : element.getSubElements()) {
            Object found = owner(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Collects c first, then its children depth-first in their order; fill relies on this order to
     * match its texts to fields.
     */
    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    // clicks on the event thread; each modal dialog the click shows in turn gets the next answer, then is disposed
    @SafeVarargs
    private static void click(AbstractButton item, Consumer<Window>... answers) throws Exception {
        // The latch also counts down when doClick throws, so a failing click ends the wait instead
        // of timing out.
        CountDownLatch done = new CountDownLatch(1);
        // This uses invokeLater, since a modal dialog blocks doClick and this thread must stay
        // free to answer it.
        SwingUtilities.invokeLater(() -> {
            try { item.doClick(0); } finally { done.countDown(); }
        });
        for (Consumer<Window> answer : answers) {
            Window[] w = new Window[1];
            // Polls up to 250 times at 20 ms, about 5 s, for the next modal dialog to show.
            for (int i = 0; i < 250 && (w[0] = modal()) == null; i++) Thread.sleep(20);
            assertNotNull("no dialog", w[0]);
            SwingUtilities.invokeAndWait(() -> {
                // Disposed in finally, so a failing answer still closes the dialog and lets the
                // click return.
                try { answer.accept(w[0]); } finally { w[0].dispose(); }
            });
        }
        // doClick returns only once every dialog it showed is gone; a dialog left unanswered keeps
        // it blocked past the 5 s.
        if (!done.await(5, TimeUnit.SECONDS)) {
            // The dialog is disposed before failing, or the event thread would stay blocked for
            // the tests that follow.
            SwingUtilities.invokeAndWait(() -> modal().dispose());
            fail("a dialog was left open");
        }
    }

    private static Window modal() {
        for (Window w : Window.getWindows()) {
            // Only a showing modal dialog counts; a disposed one no longer shows.
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) return w;
        }
        return null;
    }

    private static Consumer<Window> message(int type) {
        return w -> {
            JOptionPane pane = all(w, JOptionPane.class).get(0);
            assertEquals(type, pane.getMessageType());
            // Answers OK, as a press of the pane's own button would.
            pane.setValue(JOptionPane.OK_OPTION);
        };
    }

    // fills the dialog's text fields in order and presses the button
    private static Consumer<Window> fill(String button, String... texts) {
        return w -> {
            List<JTextField> fields = all(w, JTextField.class);
            // Fields are matched by position; more texts than fields throws
            // IndexOutOfBoundsException, and fewer leave the rest untouched.
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            // get throws NoSuchElementException if no button has that text.
            all(w, JButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick(0);
        };
    }

    // clicks the item and waits for the tasks it queues to run on the worker
    @SafeVarargs
    private final List<PersistentItem> queued(AbstractButton item, Consumer<Window>... answers) throws Exception {
        click(item, answers);
        ObserverList list = context.getItemList();
        // The items are read after click has returned, so they include all the menu action queued.
        List<PersistentItem> items = IntStream.range(0, list.itemCount()).mapToObj(list::getItem).collect(Collectors.toList());
        // Waits about 5 s at most, then returns anyway; the tests check each status themselves.
        for (int i = 0; i < 250 && items.stream().anyMatch(t -> t.status == ItemState.Pending || t.status == ItemState.Running); i++) {
            Thread.sleep(20);
        }
        return items;
    }

    private static List<Class<?>> types(List<PersistentItem> items) {
        return items.stream().map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void runItemRunsTheQueuedTasks() throws Exception {
        nodes();
        context.getItemList().addItem(new ScanGeometry());
        // The run item only runs what is queued; the scan added by hand is item 0.
        assertEquals(ItemState.Finished, queued(actions.runItem).get(0).status);
        // layer 1: residual 100 ms along x, 0 along y: a cos 2θ term of amplitude 100, half to each network, at 0 rad
        assertEquals(50, Columns.firstNetwork.amplitudes[1], 1e-3);
        assertEquals(50, Columns.secondNetwork.amplitudes[1], 1e-3);
        assertEquals(0, Columns.firstNetwork.directions[1], 1e-3);
    }

    @Test
    public void addAllItemRunsASpeedCheckPerLevelThatStopsAtTheHiddenSessionKey() throws Exception {
        // Without nodes(), the two levels come from the model file written in freshProject.
        List<PersistentItem> items = queued(actions.addAllItem);
        assertEquals(List.of(SpeedCheckTask.class, SpeedCheckTask.class), types(items));
        // the session number and then "" go under the one hidden key "": the session reads as "", no number
        assertEquals(ItemState.Failed, items.get(1).status);
        // The description holds the message of the NumberFormatException for "".
        assertEquals("For input string: \"\"", items.get(1).description);
    }

    @Test
    public void printItemQueuesSpeedChecksOfUncachedLevelsThenAFitWithTheBudgetAndTheAdjustment() throws Exception {
        nodes();
        // With only layer2 uncached, exactly one speed check is queued before the fit.
        context.getCache().remove("layer2");
        List<PersistentItem> items = queued(actions.printItem, fill("OK", "100", "1"));
        assertEquals(List.of(SpeedCheckTask.class, IterativeFitTask.class, NetworkAdjustment.class), types(items));
        assertEquals(ItemState.Finished, items.get(1).status);
        // one pass: each node takes half the mean residual of its rows (A-B 100 ms, A-C 0 ms), kept in the station
        // tables' delay column through the adjustment's reload
        assertArrayEquals(new double[] { 25 }, values(context.getPrimaryTable(), "base1"), 1e-4);
        assertArrayEquals(new double[] { 50, 0 }, values(context.getSecondaryTable(), "base1"), 1e-4);
        // Row 0 of the second network is B, the first secondary row; index 1 is layer 1.
        assertEquals(50, Columns.secondNetwork.delays[0][1], 1e-4);
    }

    @Test
    public void exportItemRunsACalibrationWithTheTemperatureAndBudgetThenTheAdjustment() throws Exception {
        // the nodes, and D at (1000, 1000) with a delay of 7 ms in layer 1, of which it has no trace
        open(ProjectTest.table("primary_stations", "station,x,y,width1", new double[] { 1, 0, 0, 2000 }),
                ProjectTest.table("secondary_stations", "station,x,y,width1,base1", new double[] { 2, 1000, 0, 2000, 0 },
                        new double[] { 3, 0, 1000, 2000, 0 }, new double[] { 4, 1000, 1000, 2000, 7 }),
                ProjectTest.table("traces", "source,receiver,layer,time", new double[] { 1, 2, 1, 600 }, new double[] { 1, 3, 1, 500 }));
        // The third field gets 100 too; only temperature and budget are asserted.
        List<PersistentItem> items = queued(actions.exportItem, fill("OK", "100", "1000", "100"));
        assertEquals(List.of(CalibrationTask.class, NetworkAdjustment.class), types(items));
        CalibrationTask task = (CalibrationTask) items.get(0);
        assertEquals(100f, task.temperature, 0);
        assertEquals(1000, task.budget);
        assertEquals(ItemState.Finished, task.status);
        // no delay ends below 0, where the residual no longer sees it; the delays are kept in the station tables
        for (DataTable table : List.of(context.getPrimaryTable(), context.getSecondaryTable())) {
            for (double delay : values(table, "base1")) assertTrue(delay >= 0);
        }
        // a delay that no observation constrains stays
        assertEquals(7, values(context.getSecondaryTable(), "base1")[2], 0);
    }

    @Test
    public void chartItemRunsAConfigWithTheBoxRatioThatBecomesTheOneInUse() throws Exception {
        // optionItem takes the same path; it differs only in a property under the hidden key ""
        List<PersistentItem> items = queued(actions.chartItem, fill("OK", "50"));
        assertEquals(List.of(Config.class, NetworkAdjustment.class), types(items));
        // The queued Config is the instance the singleton hands out, so its scale is the one in
        // use.
        assertSame(items.get(0), Config.getInstance());
        assertFalse(Config.getInstance().isDefaultScale());
    }

    @Test
    public void settingsItemQueuesAScanPerLevelThatStopsAtTheHiddenLayerKey() throws Exception {
        // wavelength, height, layer, angle count and then false go under the one hidden key "": the layer reads as "false"
        List<PersistentItem> items = queued(actions.settingsItem, fill("OK", "10", "500"));
        // Both scans and the adjustment are queued even though each scan fails.
        assertEquals(List.of(ScanGeometry.class, ScanGeometry.class, NetworkAdjustment.class), types(items));
        assertEquals(ItemState.Failed, items.get(0).status);
        assertEquals("For input string: \"false\"", items.get(0).description);
    }

    @Test
    public void selectItemOpensTheChosenFileAsTheProject() throws Exception {
        // A subfolder, so the base path has to change along with the project name.
        File file = new File(folder, "b/other.mdl");
        file.getParentFile().mkdir();
        file.createNewFile();
        // Kept so the connection open before the click can be closed once the new project has
        // opened its own.
        Database db = context.getDatabase();
        click(actions.selectItem, w -> {
            all(w, JFileChooser.class).get(0).setSelectedFile(file);
            all(w, JFileChooser.class).get(0).approveSelection();
        });
        db.getConnection().close();
        assertEquals("other.mdl", context.getProjectName());
        assertEquals(file.getParentFile().getAbsolutePath() + File.separator, context.getBasePath());
    }

    @Test
    public void newItemShowsNoDialogAndSetReportsTheClampedValueOfItsColumn() throws Exception {
        // the dialog's BorderLayout constraints are hidden (""): adding its content throws, it is never shown
        click(actions.newItem);
        ProjectTest.table(context.db().getTable(), "a,b");
        ValueEntryDialog dialog = new ValueEntryDialog();
        // 70000 goes into the second field; the report below shows 50000, the clamped value.
        dialog.valueFields.get(1).setText("70000");
        dialog.valueButtons.get(1).doClick(0);
        dialog.dispose();
        // its two command formats are hidden: empty commands are run; the report keeps key and value
        assertEquals(List.of("layer250000.0"), context.getReports().reports.get(0).lines);
    }

    @Test
    public void processingItemsNeedALevelAndStopOnCancel() throws Exception {
        context.getCache().remove("layer2");
        // After Cancel one item stays queued, still pending, since nothing runs it.
        click(actions.exportItem, fill("Cancel"));
        assertEquals(ItemState.Pending, context.getItemList().getItem(0).status);
        // An empty model has no level, so addAllItem shows an error.
        project("");
        click(actions.addAllItem, message(JOptionPane.ERROR_MESSAGE));
        // A model file that does not exist also has no level.
        context.projectName = "none.mdl";
        context.calibrator = null;
        click(actions.addAllItem, message(JOptionPane.ERROR_MESSAGE));
        // Only the cancelled export's item is left, since the two errors queued nothing.
        assertEquals(1, context.getItemList().itemCount());
    }

    @Test
    public void speedCheckGridsTheSessionsSpeedsIntoBothViewsAndReportsIt() throws Exception {
        // the traces' layer (session 1 of 2), time (ms), offset (m, its size the distance), kill flag and bin (0, 0)
        open(ProjectTest.table("traces", "layer,time,Offset,Killed,binX,binY", new double[] { 1, 1000, 1000, 0, 0, 0 },
                new double[] { 1, 1000, -3000, 0, 0, 0 }, new double[] { 1, 100, 5000, 0, 0, 0 },
                new double[] { 2, 1000, 2000, 0, 0, 0 }, new double[] { 1, 1000, 9000, 1, 0, 0 }));
        // Fresh views, so the grids read below hold only this task's output; AppState's statics
        // are set back after.
        AppState.firstView = new LayerGridView();
        AppState.secondView = new LayerGridView();
        // |Offset| / time gives 1000 m in 1 s, 3000 m in 1 s and 5000 m in 0.1 s; the session-2
        // row and the killed row are left out.
        assertTrue(new SpeedCheckTask().accepts(status));
        // speeds 1000 and 3000 m/s (50000 is out of range): 1000 over their deviation of 1000
        assertEquals(1f, AppState.firstView.grids.get(1)[0][0], 0);
        assertEquals(1f, AppState.secondView.grids.get(1)[0][0], 0);
        // heading and text prefix are hidden: the report holds "" and the session
        assertEquals(List.of("", "1"), Files.readAllLines(new File(folder, "report1.txt").toPath()));
    }

    @Test
    public void networkAdjustmentMovesTheNodesInFivePassesFromTheTravelTimes() throws Exception {
        // the rows below 5.1 ms and of layer 0 are left out
        open(ProjectTest.table("primary_stations", "station,x,y,width1", new double[] { 1, 0, 0, 2000 }),
                ProjectTest.table("secondary_stations", "station,x,y,width1", new double[] { 2, 1000, 0, 2000 }),
                ProjectTest.table("traces", "source,receiver,layer,time", new double[] { 1, 2, 1, 600 }, new double[] { 1, 2, 1, 3 },
                        new double[] { 1, 2, 0, 100 }));
        // The same object is run twice, so the second run starts from the first run's positions.
        NetworkAdjustment adjustment = new NetworkAdjustment();
        assertTrue(adjustment.accepts(status));
        // each end takes the whole 200 m correction of its one ray: 1000 m apart, then 1400, 1000, 1400, 1000, 1400;
        // the positions go to the station tables, from which the networks are loaded again
        assertArrayEquals(new double[] { -200 }, values(context.getPrimaryTable(), "x"), 1e-6);
        assertArrayEquals(new double[] { 1200 }, values(context.getSecondaryTable(), "x"), 1e-6);
        assertEquals(-200, Columns.firstNetwork.x[0], 1e-6);
        // run again, as the run item runs the queued tasks again, it moves them on from 1400 m apart
        assertTrue(adjustment.accepts(status));
        assertArrayEquals(new double[] { 0 }, values(context.getPrimaryTable(), "x"), 1e-6);
        assertArrayEquals(new double[] { 1000 }, values(context.getSecondaryTable(), "x"), 1e-6);
    }

    @Test
    public void moveoutTrendStoresTheDepthProfileOfEachFullCellAndPostsTheEvent() throws Exception {
        // the field name is read under the hidden key "": the value column is ""; the traces at (0, 0), of three depths
        open(ProjectTest.table("traces", ",X,Y,depth", IntStream.range(0, 3000)
                .mapToObj(r -> new double[] { 2000 + 1000 * (r % 3), 0, 0, 150 + 300 * (r % 3) }).toArray(double[][]::new)));
        List<AppEvent> events = new ArrayList<>();
        Refreshable listener = (type, sender, args) -> events.add(type);
        EventDispatcher.register(listener);
        assertTrue(new MoveoutTrendTask().accepts(status));
        assertEquals("[150.0, 450.0, 750.0]", context.getTrendSettings().getNode("0").get("depths"));
        assertEquals("[2000.0, 3000.0, 4000.0]", context.getTrendSettings().getNode("0").get("values"));
        assertEquals(List.of(AppEvent.MoveoutTrendModified), events);
        // Keeps the listener reachable until after the events are checked.
        assertNotNull(listener);
    }

    @Test
    public void tasksFailWithoutASessionALayerOrAFullCell() throws Exception {
        // a trace of no layer, without stations
        open(ProjectTest.table("traces", ",X,Y,depth", new double[] { 2000, 0, 0, 150 }));
        assertFalse(new SpeedCheckTask().accepts(status));
        ScanGeometry scan = new ScanGeometry();
        // No trace row is of layer 2.
        scan.layer = 2;
        assertFalse(scan.accepts(status));
        assertEquals("No observations of layer 2", scan.description);
        assertFalse(new MoveoutTrendTask().accepts(status));
    }

    @Test
    public void angularProjectorEvaluatesTheCos2ThetaTermOverEvenSectors() {
        AngularProjector projector = new AngularProjector(new ScanGeometry());
        assertEquals(Math.PI / 4, projector.angles[3], 1e-6);
        projector.amplitude = 8;
        projector.maxAngle = 0.5f;
        // At the max angle cos 0 = 1 gives the full 8; a quarter turn on, cos π = -1 gives -8.
        assertEquals(8, projector.evaluate(0.5f), 1e-5);
        assertEquals(-8, projector.evaluate(0.5f + (float) Math.PI / 2), 1e-5);
    }

    @Test
    public void floatAccumulatorSumsArraysElementWise() {
        FloatAccumulator sum = new FloatAccumulator(new AccumulatorOwner(), 2);
        // Weights only add up in total (0.5 + 1); values sum unweighted (1 + 3, 2 + 4).
        sum.accumulate(new float[] { 1, 2 }, 0.5f);
        sum.accumulate(new float[] { 3, 4 }, 1f);
        assertArrayEquals(new float[] { 4, 6 }, sum.values, 0);
        assertEquals(2, sum.count);
        assertEquals(1.5f, sum.total, 0);
    }

    @Test
    public void refreshTaskOnATimerRefreshesThroughTheScheduler() throws Exception {
        CountDownLatch refreshed = new CountDownLatch(2);
        // A daemon timer, so a test that fails before cancel does not keep the JVM alive.
        Timer timer = new Timer(true);
        timer.schedule(new RefreshTask(new Scheduler() {
            @Override
            public void refresh() {
                refreshed.countDown();
            }
        }), 0, 10);
        // Two refreshes at a 10 ms period show the task runs again and not only once.
        assertTrue(refreshed.await(5, TimeUnit.SECONDS));
        timer.cancel();
    }

    @Test
    public void recalcItemSolvesTheLayerVelocitiesOfBothStationTables() throws Exception {
        project("1 0 0 5 6\n");
        // the last column is the key; the key, level and sigma names are all hidden "": one column
        String names = "width0,spot0,width1,spot1,base1,";
        DataTable primary = ProjectTest.table(context.getPrimaryTable(), names, new double[] { 0, 100, 2000, 40, 30, 1 });
        DataTable secondary = ProjectTest.table(context.getSecondaryTable(), names, new double[] { 0, 100, 2000, 40, 0, 1 },
                new double[] { 0, 90, 2000, 40, 30, 0 });
        // Row 1 of the secondary table gets a null key.
        secondary.rows.get(1).set(5, null);
        click(pricing.recalcItem, message(JOptionPane.INFORMATION_MESSAGE));
        assertArrayEquals(new double[] { 60 * 2000 / Math.sqrt(60 * 60 + 60 * 60) }, values(primary, "price0"), 1e-9);
        // a yield of 0 is taken as 0.001; the keyless row has no level (its "" is null): the fill stops there
        assertArrayEquals(new double[] { 60 * 2000 / Math.sqrt(60 * 60 + 2 * 2), 0 }, values(secondary, "price0"), 1e-9);
    }

    @Test
    public void recalcItemRerunLeavesTheVelocityColumnTheDatabaseTableHas() throws Exception {
        project("1 0 0 5 6\n");
        DataTable primary = ProjectTest.table(context.getPrimaryTable(), "width0,spot0,width1,spot1,base1,",
                new double[] { 0, 100, 2000, 40, 30, 1 });
        primary.setName("stations");
        // Saved as "stations", so the recalc's column also exists in the database table.
        context.getDatabase().saveRecord(primary);
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // A duplicate column shows only on stderr here, so stderr is captured across both runs.
        System.setErr(new PrintStream(err, true));
        try {
            click(pricing.recalcItem, message(JOptionPane.INFORMATION_MESSAGE));
            click(pricing.recalcItem, message(JOptionPane.INFORMATION_MESSAGE));
        } finally {
            System.setErr(saved);
        }
        assertFalse(err.toString(), err.toString().contains("duplicate column name"));
        assertTrue(context.getDatabase().listFields("stations").contains("price0"));
    }

    @Test
    public void startItemWritesTheStaticCorrectionColumnOfBothStationTables() throws Exception {
        project("1 0 0 5 6\n");
        DataTable primary = ProjectTest.table(context.getPrimaryTable(), "spot0,spot1,price0", new double[] { 100, 40, 1000 });
        DataTable secondary = ProjectTest.table(context.getSecondaryTable(), "spot0,spot1,price0", new double[] { 90, 40, 500 });
        // Fields in order: column name, speed 2000 m/s, datum 50 m.
        click(pricing.startItem, fill("OK", "statics", "2000", "50"));
        // datum 50 m over the base at 40 m at 2000 m/s, less 60 m (50 m) at 1000 (500) m/s, in ms
        assertArrayEquals(new double[] { 5 - 60 }, values(primary, "statics"), 1e-9);
        assertArrayEquals(new double[] { 5 - 100 }, values(secondary, "statics"), 1e-9);
    }

    @Test
    public void resetItemRunsAConfigThatRecomputesTheChannelsFromTheModel() throws Exception {
        // the x and y column names are hidden: both are column ""
        DataTable primary = ProjectTest.table(context.getPrimaryTable(), "", new double[] { 0 });
        List<PersistentItem> items = queued(pricing.resetItem, message(JOptionPane.INFORMATION_MESSAGE));
        assertEquals(List.of(Config.class), types(items));
        assertSame(items.get(0), Config.getInstance());
        assertEquals(200.0, Config.getInstance().limit, 0);
        // These come from the model: source 5 of level 1 and baseline 8 of level 2.
        assertArrayEquals(new double[] { 5 }, values(primary, ColumnKeys.sourceColumn(1)), 0);
        assertArrayEquals(new double[] { 8 }, values(primary, ColumnKeys.baselineColumn(2)), 0);
    }

    @Test
    public void calibrateItemSetsTheChosenColumnInBothStationTables() throws Exception {
        DataTable primary = ProjectTest.table(context.getPrimaryTable(), "x,elevation", new double[] { 0, 1 }, new double[] { 0, 2 });
        DataTable secondary = context.getSecondaryTable();
        // The secondary table has one empty row, and the value still lands in it.
        secondary.addRow();
        click(pricing.calibrateItem);
        // The options dialog is read once click has returned, and is set and answered on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> {
            OptionsDialog dialog = pricing.viewer;
            dialog.options.settingsPanel.setSelected("elevation");
            dialog.options.enabledBox.setSelected(true);
            dialog.options.valueField.setText("7");
            fill("OK").accept(dialog);
            dialog.dispose();
        });
        assertArrayEquals(new double[] { 7, 7 }, values(primary, "elevation"), 0);
        assertArrayEquals(new double[] { 7 }, values(secondary, "elevation"), 0);
    }

    @Test
    public void pickItemListsThePickColumnsOfTheTraces() throws Exception {
        Table table = context.db().getTable();
        // The Double column Offset is added so the grid shows only the Float column pick.
        table.addColumn("Offset", ValueType.Double);
        table.setFloat(table.addRow(), table.addColumn("pick", ValueType.Float), 1.5f);
        click(pricing.pickItem, w -> {
            JTable grid = all(w, JTable.class).get(0);
            assertEquals(1, grid.getColumnCount());
            assertEquals("pick", grid.getColumnName(0));
            assertEquals(1.5f, grid.getValueAt(0, 0));
        });
    }

    @Test
    public void helpItemOpensTheLogViewerOnTheCalibrationsReport() throws Exception {
        click(pricing.helpItem);
        // The help item's frame is the selected one; it is closed before its lines are read.
        ContentFrame frame = (ContentFrame) App.getDesktop().getSelectedFrame();
        SwingUtilities.invokeAndWait(frame::doDefaultCloseAction);
        // the report file's suffix is hidden: the report is the model file itself
        assertEquals(List.of("1 0 0 5 6", "2 0 0 7 8"), List.of(((LogViewer) frame.getContent()).lines.toArray()));
    }
}
