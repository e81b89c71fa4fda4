/*
 * Starts the whole application once before the tests and checks its frame, menus and the session
 * that opens classes as content in internal frames; every test shares that one instance, so
 * windows opened by one test stay on the desktop for the next, and Swing calls run on the event
 * thread through invokeAndWait.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppTest {
    private static App app;

    @BeforeClass
    public static void start() throws Exception {
        App.main(new String[0]);
        // An empty task on the event thread returns only after the events main queued before it
        // have run.
        SwingUtilities.invokeAndWait(() -> { });
        app = App.getInstance();
    }

    private static JMenu windowMenu() {
        JMenuBar bar = app.getJMenuBar();
        // The window menu is taken to be the last menu of the bar.
        return bar.getMenu(bar.getMenuCount() - 1);
    }

    @Test
    public void mainShowsTheWindowWithItsMenuBarAndDesktop() {
        assertTrue(app.isShowing());
        assertTrue(java.util.Arrays.asList(Frame.getFrames()).contains(app));
        assertEquals(14, app.getJMenuBar().getMenuCount());
        assertSame(app.getContentPane(), App.getDesktop().getParent());
        // the working folder's database is open before the menus are built: ApplicationMenu shows its print, clear
        // and options items (with two separators) before load and start
        assertTrue(AppContext.getInstance().isConnected());
        assertEquals(7, app.getJMenuBar().getMenu(3).getMenuComponentCount());
    }

    @Test
    public void sessionOpensAClassInAContentFrameListedInTheWindowMenu() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ContentFrame frame = app.getSession().open(RendererButton.class.getName(), "t", "k", false);
            assertTrue(frame.getContent() instanceof RendererButton);
            assertSame(App.getDesktop(), frame.getDesktopPane());
            assertTrue(frame.isVisible());
            // The newest frame's entry is the last component of the window menu.
            FrameMenuItem item = (FrameMenuItem) windowMenu().getMenuComponent(windowMenu().getMenuComponentCount() - 1);
            assertSame(frame, item.getFrame());
            assertEquals("t", item.getText());
        });
    }

    @Test
    public void singleReusesTheOpenWindowOfTheSameClassAndKeyAndClosingDropsItsEntry() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int before = windowMenu().getMenuComponentCount();
            ContentFrame first = app.getSession().open(RendererButton.class.getName(), "t", "single", true);
            assertSame(first, app.getSession().open(RendererButton.class.getName(), "t", "single", true));
            // A different key, or a call with single false, opens a new frame even for the same
            // class and title, which makes three new entries.
            assertNotSame(first, app.getSession().open(RendererButton.class.getName(), "t", "other", true));
            assertNotSame(first, app.getSession().open(RendererButton.class.getName(), "t", "single", false));
            assertEquals(before + 3, windowMenu().getMenuComponentCount());
            // Closing the reused frame removes only its own entry.
            first.doDefaultCloseAction();
            assertEquals(before + 2, windowMenu().getMenuComponentCount());
        });
    }

    @Test
    public void mainMenu2sExportPanelWritesTheTraceTableInTheStartingExportMode() throws Exception {
        // MainMenu2's export item sets no mode: the panel takes the one App starts with
        JMenu menu = app.getJMenuBar().getMenu(9);
        // MainMenu2 is reached as the first action listener of the first item in menu 9.
        MainMenu2 main = (MainMenu2) menu.getItem(0).getActionListeners()[0];
        SwingUtilities.invokeAndWait(() -> main.exportItem.doClick(0));
        ContentFrame frame = (ContentFrame) App.getDesktop().getSelectedFrame();
        File out = File.createTempFile("export", "");
        // The temporary file is deleted at once so that its reappearance shows the export wrote
        // it.
        out.delete();
        // invokeLater, since the button opens a modal file chooser that would block invokeAndWait
        // until closed.
        SwingUtilities.invokeLater(() -> ((JButton) ((ExportPanel) frame.getContent()).getComponent(0)).doClick(0));
        // Polls up to 250 times at 20 ms, about five seconds, approving the chooser in any showing
        // modal dialog.
        for (int i = 0; i < 250 && !out.exists(); i++) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) SwingUtilities.invokeAndWait(() -> {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    chooser.setSelectedFile(out);
                    chooser.approveSelection();
                });
            }
        }
        SwingUtilities.invokeAndWait(frame::doDefaultCloseAction);
        // delete returns true only where the export created the file.
        assertTrue(out.delete());
    }

    @Test
    public void aClassThatCannotBeOpenedIsLoggedAndOpensNothing() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int before = App.getDesktop().getAllFrames().length;
            assertNull(app.getSession().open("NoSuchClass", "t", "k", false));
            // A class that exists but cannot be opened as content also gives null.
            assertNull(app.getSession().open(Interval.class.getName(), "t", "k", false));
            assertEquals(before, App.getDesktop().getAllFrames().length);
        });
    }
}
