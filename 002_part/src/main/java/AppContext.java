import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;

/** The program's data: the project's trace table and its two station tables, each with an index from station number to row. */
public class AppContext {
    public static boolean toggled = false;
    public static boolean toggleFlag = false;
    public static boolean toggleFlags = false;
    public static boolean flag = false;
    public static boolean verbose = false;
    public static boolean toggle = false;
    public static boolean flipState = false;

    private static final AppContext instance = new AppContext();

    protected String projectName = "";
    protected final ProjectData db = new ProjectData();
    protected final DataTable primaryTable = new DataTable();
    protected final DataTable secondaryTable = new DataTable();
    protected final IndexMap primaryIndexMap = new IndexMap();
    protected final IndexMap secondaryIndexMap = new IndexMap();
    protected final TableEvents tableEvents = new TableEvents();
    protected String basePath = System.getProperty("user.dir") + File.separator;
    protected Database database;
    protected final AppSettings settings = new AppSettings();

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext instance() {
        return instance;
    }

    public JFrame mainFrame() {
        return App.getInstance();
    }

    public ProjectData db() {
        return db;
    }

    // the project's folder, ending in a separator
    public String getBasePath() {
        return basePath;
    }

    // the project's SQLite database in its folder, opened on first use
    public Database getDatabase() throws Exception {
        if (database == null) {
            database = new DatabaseConnection2("jdbc:sqlite:" + basePath + "project.db");
        }
        return database;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public String getProjectName() {
        return projectName;
    }

    public DataTable getPrimaryTable() {
        return primaryTable;
    }

    public DataTable getSecondaryTable() {
        return secondaryTable;
    }

    public IndexMap getPrimaryIndexMap() {
        return primaryIndexMap;
    }

    public IndexMap getSecondaryIndexMap() {
        return secondaryIndexMap;
    }

    public TableEvents getTableEvents() {
        return tableEvents;
    }

    // adds the trace table's rows from first on, count at most, to the model
    public void loadModel(Model model, long first, int count, boolean full) {
        Table table = db.getTable();
        for (long row = first; row < first + count && row < table.getRowCount(); row++) {
            table.load(model, row);
        }
    }

    public void refresh(Model model, boolean rescale, boolean repaint) {
        if (App.getDesktop() != null) {
            App.getDesktop().refresh();
        }
    }

    public void open(JComponent form) {
        App.getInstance().getSession().show(form, "", "");
    }
}
