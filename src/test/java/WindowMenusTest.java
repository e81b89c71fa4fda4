/*
 * Drives the running application's windows: it finds menu handlers among the action listeners on
 * App's menu bar, clicks items and checks which internal frame appears, builds main, exit and
 * workspace windows directly, checks two mode boxes against ModeManager, runs tasks through
 * AppContext and inspects them through TaskTableModel, and asks a mail session and the licence
 * settings for credentials. freshProject copies the cache's task records and gives the context a
 * new temporary base folder before each test. Afterwards, restore closes the frames the test
 * opened, waits for its new windows to vanish, and puts back every context, mode and cache field
 * the tests change. All tests share these singletons, so each must leave them as it found them.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.mail.PasswordAuthentication;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Package 14: the window menus on App's bar, the main and exit frames, the workspace pane, the mode picker,
// the task monitor over AppContext's task runner, mail credentials and the licence.
public class WindowMenusTest {
    private static MainMenu2 mainMenu;
    private static ToolsMenu2 toolsMenu;
    private static MenuBarToggle toggle;
    private final AppContext context = AppContext.getInstance();
    private final CacheManager cache = CacheManager.getInstance();
    private final ModeManager modes = ModeManager.getInstance();
    private final Config4 mode = modes.getMode();
    private final List<ContentFrame> frames = new ArrayList<>();
    /**
     * The windows that exist before the test: restore waits until none other than these is
     * showing.
     */
    private final List<Window> windows = List.of(Window.getWindows());
    private final String basePath = context.basePath;
    private final String projectName = context.projectName;
    private final Calibrator calibrator = context.calibrator;
    private final Table traces = context.db().table;
    /**
     * Copies of the cache's task map, listener list and key counter, which freshProject takes and
     * restore writes back.
     */
    private LinkedHashMap<String, Point22> tasks;
    private List<NamedValue> listeners;
    private long lastKey;
    private File folder;

    @BeforeClass
    public static void start() throws Exception {
        // App starts once per JVM, and the empty task drains the event queue so startup work is
        // done before the menu bar is searched.
        if (App.getInstance() == null) App.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        mainMenu = owner(MainMenu2.class);
        toolsMenu = owner(ToolsMenu2.class);
        toggle = owner(MenuBarToggle.class);
    }

    @Before
    public void freshProject() throws Exception {
        // Copying under the cache's monitor keeps the three values consistent with one another
        // against other code that also locks the cache.
        synchronized (cache) {
            tasks = new LinkedHashMap<>(cache.tasks);
            listeners = new ArrayList<>(cache.listeners);
            lastKey = cache.lastKey;
        }
        folder = Files.createTempDirectory("windows").toFile();
        // Files a test writes for the project go into the new folder, which restore deletes.
        context.basePath = folder.getPath() + File.separator;
    }

    @After
    public void restore() throws Exception {
        // Closing runs on the event thread. The wait then polls until no window absent before the
        // test is still showing, so dialogs from one test cannot leak into the next.
        SwingUtilities.invokeAndWait(() -> frames.forEach(ContentFrame::doDefaultCloseAction));
        waitUntil(() -> List.of(Window.getWindows()).stream().noneMatch(w -> w.isShowing() && !windows.contains(w)));
        // The connection a test opened is closed before the field is cleared; the trace table and
        // the three shared lists are then reset.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        context.calibrator = calibrator;
        context.basePath = basePath;
        context.projectName = projectName;
        context.db().table = traces;
        context.getPrimaryTable().clear(true);
        context.getSecondaryTable().clear(true);
        context.getItemList().clearItems();
        ToggleTarget.disabled = false;
        // Boxes of this type register with the mode manager, and dropping them keeps later setMode
        // calls from updating boxes of finished tests.
        modes.getListeners().removeIf(l -> l instanceof ModeComboBox2);
        modes.syncEnabled = true;
        modes.mode = mode;
        // Under the same lock, the cache gets its snapshot back, which drops the records submitted
        // during the test.
        synchronized (cache) {
            cache.tasks.clear();
            cache.tasks.putAll(tasks);
            cache.listeners.clear();
            cache.listeners.addAll(listeners);
            cache.lastKey = lastKey;
        }
        // Reverse order puts children before their parents, because File.delete refuses a folder
        // that is not empty.
        Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    /**
     * Menu entries that are not buttons, such as separators, are skipped; the first listener of
     * the requested type in menu order wins, and a miss throws an AssertionError.
     */
    private static <T> T owner(Class<T> type) {
        JMenuBar bar = App.getInstance().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (Component item : bar.getMenu(m).getMenuComponents()) {
                if (!(item instanceof AbstractButton)) continue;
                for (ActionListener l : ((AbstractButton) item).getActionListeners()) if (type.isInstance(l)) return type.cast(l);
            }
        }
        throw new AssertionError(type + " is not on App's menu bar");
    }

    // the content of the window the item opens (ContentFrame drops it under its hidden constraint, and keeps it)
    private Component opened(JMenuItem item) throws Exception {
        // The click must add exactly one internal frame; the desktop's selected frame is taken as
        // the new one and kept so restore can close it.
        int before = App.getDesktop().getAllFrames().length;
        SwingUtilities.invokeAndWait(() -> item.doClick(0));
        assertEquals(before + 1, App.getDesktop().getAllFrames().length);
        frames.add((ContentFrame) App.getDesktop().getSelectedFrame());
        return frames.get(frames.size() - 1).getContent();
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls every 20 ms for up to 500 tries (about ten seconds), then drains the event queue
        // once more, so a condition met by a late event still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects matches depth first, parent before children; a component that is not a container
     * contributes only itself.
     */
    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) found.addAll(all(child, type));
        return found;
    }

    // a task that reports progress until it is stopped (or gives up after ten seconds)
    static class Survey extends PersistentItem {
        /**
         * Released at the first progress report, so a test can wait until the task really runs
         * before inspecting the monitor.
         */
        final CountDownLatch running = new CountDownLatch(1);

        Survey() {
            label = "survey";
        }

        @Override
        public boolean accepts(StatusListener listener) {
            // Progress is reported as 40 on every round, and any exception raised while reporting
            // or sleeping ends the loop with false.
            try {
                for (int i = 0; i < 2000; i++) {
                    listener.setProgress(40);
                    running.countDown();
                    Thread.sleep(5);
                }
                return true;
            } catch (Exception stopped) {
                return false;
            }
        }
    }

    // presses the monitor's button on the row, as a table cell editor
    private static void press(TaskTableModel model, int row) {
        // A throwaway table hosts the model so that editCellAt can install the editor on column 9,
        // which holds each row's record; the editor's button is then clicked.
        JTable table = new JTable(model);
        TaskButtonEditor editor = new TaskButtonEditor(new JCheckBox());
        table.getColumnModel().getColumn(9).setCellEditor(editor);
        table.editCellAt(row, 9);
        editor.button.doClick(0);
    }

    @Test
    public void mainMenu2ItemsOpenTheCalibrationLogAndTheImportAndExportWindows() throws Exception {
        // Naming the project after a file in the fresh folder and clearing the calibrator steer
        // the solver item to that file; restore puts both fields back.
        Files.writeString(new File(folder, "line.mdl").toPath(), "1 0 0 5 6\n");
        context.projectName = "line.mdl";
        context.calibrator = null;
        // the report file's suffix is hidden: the log shown is the model file itself
        assertEquals(List.of("1 0 0 5 6"), Collections.list(((LogViewer) opened(mainMenu.solverItem)).lines.elements()));
        assertTrue(opened(mainMenu.importItem) instanceof ImportDialog);
        assertTrue(opened(mainMenu.exportItem) instanceof ExportPanel);
    }

    @Test
    public void toolsMenu2HelpItemOpensTheHelpPage() throws Exception {
        assertTrue(opened(toolsMenu.helpItem) instanceof HelpPage);
    }

    @Test
    public void toggleItemOpensTheTargetUnlessItIsDisabled() throws Exception {
        // While the static flag is set, the click opens nothing and the frame count stays the
        // same; restore clears the flag as well, since it is shared.
        ToggleTarget.disabled = true;
        int before = App.getDesktop().getAllFrames().length;
        SwingUtilities.invokeAndWait(() -> toggle.toggleItem.doClick(0));
        assertEquals(before, App.getDesktop().getAllFrames().length);
        ToggleTarget.disabled = false;
        assertTrue(opened(toggle.toggleItem) instanceof ToggleTarget);
    }

    @Test
    public void mainFrameMakesItsHelpPageAndStopsAtTheHiddenConstraint() {
        // the layout refuses the hidden constraint "" after the page is added: size, title and EXIT_ON_CLOSE are never set
        MainFrame frame = new MainFrame();
        // Disposing right away releases the frame, and the checks below need only its fields and
        // content pane.
        frame.dispose();
        assertTrue(frame.helpDialog instanceof HelpPage);
        assertSame(frame.helpDialog, frame.getContentPane().getComponent(0));
    }

    @Test
    public void exitWindowShowsEachLabelledComponentOnATabAndListensForItsClosing() {
        JLabel shots = new JLabel(), receivers = new JLabel();
        ExitWindow window = new ExitWindow(new ArrayList<>(List.of(new LabeledComponent(shots, "Shots", "shot points"),
                new LabeledComponent(receivers, "Receivers", "receiver points"))), "Survey", 640, 480);
        // The tab pane, the title and the size all stay readable after dispose, so the window is
        // released before anything is checked.
        window.dispose();
        JTabbedPane tabs = all(window, JTabbedPane.class).get(0);
        // Each LabeledComponent becomes one tab in list order, so index 1 carries the second
        // entry's title, component and tool tip.
        assertEquals("Receivers", tabs.getTitleAt(1));
        assertSame(receivers, tabs.getComponentAt(1));
        assertEquals("receiver points", tabs.getToolTipTextAt(1));
        assertEquals("Survey", window.getTitle());
        assertEquals(new Dimension(640, 480), window.getSize());
        // closing ends the JVM (System.exit): only that the window hears its own closing is checked
        assertTrue(List.of(window.getWindowListeners()).contains(window));
    }

    @Test
    public void workspacePaneListsTheProjectFilesAndPickingOneSelectsItsEntry() throws Exception {
        new File(folder, "a.sgy").createNewFile();
        new File(folder, "b.sgy").createNewFile();
        // The holder is built on the fresh folder, and the two files just created appear as the
        // tree root's children.
        WorkspaceSplitPane pane = new WorkspaceSplitPane(new ModelHolder2(folder.getPath()));
        JTree tree = all(pane.getLeftComponent(), JTree.class).get(0);
        Object root = tree.getModel().getRoot();
        assertEquals(2, tree.getModel().getChildCount(root));
        // Selecting the second file sets the model's selection to 1, and selecting only the root
        // resets it to -1.
        tree.setSelectionPath(new TreePath(new Object[] { root, tree.getModel().getChild(root, 1) }));
        assertEquals(1, pane.model.selection);
        tree.setSelectionPath(new TreePath(root));
        assertEquals(-1, pane.model.selection);
        // The right side shows the pane's own session object.
        assertSame(pane.session, all(pane.getRightComponent(), DataSource2.class).get(0));
    }

    @Test
    public void modeBoxHasAModeForEachItemInteractiveFirst() {
        ModeComboBox box = new ModeComboBox(new Flags5());
        // The box holds one item for each InteractionMode constant.
        assertEquals(box.getItemCount(), InteractionMode.values().length);
        // the three labels are hidden strings "": the box reads back its first item
        assertEquals(InteractionMode.Interactive, box.getSelected());
    }

    @Test
    public void modeBox2AndTheModeManagerFollowEachOther() {
        // A new box starts on the name of the manager's current mode, and choosing an item by name
        // sets the manager's mode.
        ModeComboBox2 box = new ModeComboBox2();
        assertEquals(modes.getMode().name(), box.getSelectedItem());
        box.setSelectedItem("Velocity");
        assertEquals(Config4.Velocity, modes.getMode());
        List<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        box.getChangeSupport().addListener(listener);
        // A change in the manager updates the box and fires the box's change support with the box
        // as the source.
        modes.setMode(Config4.AVO);
        assertEquals("AVO", box.getSelectedItem());
        assertEquals(List.of(box), heard);
        // With syncEnabled false, the manager's changes no longer reach the box, which keeps
        // showing AVO.
        modes.syncEnabled = false;
        modes.setMode(Config4.Geometry);
        assertEquals("AVO", box.getSelectedItem());
    }

    @Test
    public void monitorListsASubmittedTaskAndItsButtonStopsItAndDropsItsRecord() throws Exception {
        // The model reads the shared task records, so the new task appears as the last row.
        TaskTableModel model = new TaskTableModel();
        Survey task = new Survey();
        context.submit(task);
        // The test waits for the first progress report and then drains the event queue, so the
        // model shows the running record.
        assertTrue(task.running.await(5, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> { });
        int row = model.getRowCount() - 1;
        assertEquals("survey", model.getValueAt(row, 0));
        assertEquals("Running", model.getValueAt(row, 1));
        assertEquals(40, model.getValueAt(row, 3));
        Point22 record = (Point22) model.getValueAt(row, 9);
        // The press runs on the event thread, but stopping completes later, hence the polling for
        // both the record and the task.
        SwingUtilities.invokeAndWait(() -> press(model, row));
        waitUntil(() -> record.getState() == ItemState.Halted);
        // the task itself ends Halted too, not Failed
        waitUntil(() -> task.status == ItemState.Halted);
        // The row count falls back to the former last index, and the cache no longer finds the
        // record under its file name.
        assertEquals(row, model.getRowCount());
        assertNull(cache.lookup(record.getFileName()));
    }

    @Test
    public void monitorKeepsOneRecordOfAnExecutedTaskWithWhyItFailedAndItsButtonOnlyTellsTheState() throws Exception {
        TaskTableModel model = new TaskTableModel();
        int before = model.getRowCount();
        // no column "" in the trace table: ProgressTask fails and says why
        Table table = new Table();
        // A one-row table with only column x replaces the context's trace table; restore puts the
        // original back.
        table.addColumn("x", ValueType.Int);
        table.addRow();
        context.db().table = table;
        ProgressTask failing = new ProgressTask();
        context.getItemList().addItem(failing);
        // execute returns before the record shows Failed, so the test polls until one new row
        // appears in that state.
        context.execute();
        waitUntil(() -> model.getRowCount() == before + 1 && "Failed".equals(model.getValueAt(before, 1)));
        // the label before the reason is hidden
        assertEquals(failing.description, model.getValueAt(before, 2));
        assertEquals("", model.getValueAt(before, 8));
        // the message's texts around the state are hidden
        SwingUtilities.invokeLater(() -> press(model, before));
        JOptionPane pane = null;
        // Looks up to 250 times, 20 ms apart, for a showing modal dialog, and takes the option
        // pane inside it.
        for (int i = 0; i < 250 && pane == null; i++, Thread.sleep(20)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) pane = all(w, JOptionPane.class).get(0);
            }
        }
        assertNotNull(pane);
        JOptionPane shown = pane;
        // Setting the pane's value closes the dialog and lets the press return.
        SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
        assertEquals("Failed\n", shown.getMessage());
        // Only telling the state leaves the record in place; removeTasks is what drops the row.
        assertEquals(before + 1, model.getRowCount());
        SwingUtilities.invokeAndWait(() -> model.removeTasks(new int[] { before }));
        waitUntil(() -> model.getRowCount() == before);
    }

    @Test
    public void mailAuthenticatorGivesAMailSessionItsCredentials() {
        // The session passes requestPasswordAuthentication on to the authenticator, and the null
        // host and address, port 25 and protocol smtp form a request that reaches it.
        javax.mail.Session mail = javax.mail.Session.getInstance(new Properties(), new MailAuthenticator(new Mailer()));
        PasswordAuthentication login = mail.requestPasswordAuthentication(null, 25, "smtp", null, null);
        // the user name and the password are hidden strings: the credentials are empty
        assertEquals("", login.getUserName());
        assertEquals("", login.getPassword());
    }

    @Test
    public void licenceIsRefusedThroughFlexlmVendorSettings() {
        try {
            // Building the vendor settings must throw the licence library's exception, and any
            // other outcome fails the test.
            new FlexlmVendorSettings();
            fail("the licence library's stand-in refuses every licence");
        } catch (com.macrovision.flexlm.FlexlmException refused) {
        }
    }
}
