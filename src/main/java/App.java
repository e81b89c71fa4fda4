import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/** The main window: the menu bar with the program's menus and the desktop that holds the windows Session opens. */
public class App extends JFrame {
    private static App instance;
    private static Desktop desktop;
    private final Session session;

    /**
     * The desktop and Session exist before the project opens and before any menu is built; the
     * Window menu is added last, so it sits rightmost on the bar.
     */
    public App() {
        instance = this;
        desktop = new Desktop();
        JMenu windowMenu = new JMenu("Window");
        session = new Session(desktop, windowMenu);
        AppContext.getInstance().openProject(AppContext.getInstance().getBasePath(), "");
        JMenuBar bar = new JMenuBar();
        new MainMenu(bar);
        new DatabaseMenu(bar);
        new AppMenu(bar);
        new ApplicationMenu(bar);
        new MenuHandler(bar);
        new PricingMenuController(bar);
        new ViewMenu(bar);
        new MenuBuilder(bar);
        new ToolsMenu(bar);
        new MainMenu2(bar);
        new ToolsMenu2(bar);
        new MenuBarToggle(bar);
        JMenu processingMenu = new JMenu("Processing");
        // The controller puts its menu inside Processing, so its items form a submenu there.
        new ActionMenuController(processingMenu);
        bar.add(processingMenu);
        bar.add(windowMenu);
        setJMenuBar(bar);
        getContentPane().add(desktop, BorderLayout.CENTER);
        setSize(1200, 900);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public static App getInstance() {
        return instance;
    }

    public static Desktop getDesktop() {
        return desktop;
    }

    // the folders in the project folder where each configuration type keeps its files
    public static String getStaticsFolder() {
        // With base path /p/ this gives /p/Statics/; the other folder getters follow the same
        // pattern.
        return AppContext.getInstance().getBasePath() + "Statics" + File.separator;
    }

    public static String getAvoFolder() {
        return AppContext.getInstance().getBasePath() + "AVO" + File.separator;
    }

    public static String getVelocityFolder() {
        return AppContext.getInstance().getBasePath() + "Velocity" + File.separator;
    }

    public static String getGeometryFolder() {
        return AppContext.getInstance().getBasePath() + "Geometry" + File.separator;
    }

    public static String getResidualFolder() {
        return AppContext.getInstance().getBasePath() + "Residual" + File.separator;
    }

    // the folder that holds the project folders (the project folder's parent), ending in a separator
    public static String getDataPath() {
        // With base path /data/proj/ this gives /data/ followed by a separator.
        return new File(AppContext.getInstance().getBasePath()).getAbsoluteFile().getParent() + File.separator;
    }

    public Session getSession() {
        return session;
    }

    public void onMenuAction() {
        desktop.refresh();
    }

    // which export the ExportPanel opened next makes; AppMenu sets it before opening one
    public String exportMode = "";

    public static void main(String[] args) {
        // Building the frame on the event dispatch thread keeps Swing access on that thread.
        SwingUtilities.invokeLater(() -> new App().setVisible(true));
    }

    public static class Desktop extends JDesktopPane {
        public void refresh() {
            revalidate();
            repaint();
        }
    }
}
