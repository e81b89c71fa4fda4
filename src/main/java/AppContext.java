import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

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
    public static boolean stateFlag = false;
    public static boolean altMode = false;
    public static boolean flipAbort = false;

    /**
     * Created when the class loads; getInstance and instance return this same object.
     */
    private static final AppContext instance = new AppContext();

    protected String projectName = "";
    protected final ProjectData db = new ProjectData();
    protected final DataTable primaryTable = new DataTable();
    protected final DataTable secondaryTable = new DataTable();
    protected IndexMap primaryIndexMap = new IndexMap();
    protected IndexMap secondaryIndexMap = new IndexMap();
    protected final TableEvents tableEvents = new TableEvents();
    /**
     * The working directory until openProject replaces it.
     */
    protected String basePath = System.getProperty("user.dir") + File.separator;
    protected Database database;
    protected final AppSettings settings = new AppSettings();
    protected final ObserverList itemList = new ObserverList();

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
        // Stays null until first use and is set back to null by openProject, so the next call
        // opens the database of the current folder.
        if (database == null) {
            database = ModelHolder2.openDatabase(basePath);
        }
        return database;
    }

    // the tasks queued for execute()
    public ObserverList getItemList() {
        return itemList;
    }

    // runs the task on a worker thread; the task monitor (CacheManager) lists it as waiting until it starts
    public void submit(PersistentItem item) {
        // Registered before the thread starts, so the monitor lists the task as waiting even
        // before it runs.
        CacheManager.getInstance().add(item);
        new Thread(() -> run(item)).start();
    }

    // runs the task in this thread with a window that shows its progress, then tells the item list's listeners;
    // the task monitor's record of the task hears its reports on the way to the window
    public boolean run(PersistentItem item) {
        // The status is Running while accepts works, and the final state is read from the
        // monitor's record only after finish.
        StatusWindow status = new StatusWindow(item.label);
        Point22 task = CacheManager.getInstance().start(item, status);
        item.status = ItemState.Running;
        boolean done = item.accepts(task);
        task.finish(item, done);
        item.status = task.getState();
        status.complete();
        // Listeners hear of every task's end, successful or not.
        itemList.notifyListeners();
        return done;
    }

    // runs the queued tasks one after another on a worker thread; the task monitor lists them as waiting until each starts
    public void execute() {
        // Every listed task is registered as waiting before any starts.
        for (int i = 0; i < itemList.itemCount(); i++) {
            CacheManager.getInstance().add(itemList.getItem(i));
        }
        new Thread(() -> {
            // One worker runs the tasks in list order; a task returning false does not stop the
            // rest, but an exception ends the thread and skips the remaining tasks.
            for (int i = 0; i < itemList.itemCount(); i++) {
                run(itemList.getItem(i));
            }
        }).start();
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

    // adds the trace table's rows from first on, count at most, to the model; with full, each node takes the samples
    // of its trace from the project's SEG-Y file traces.sgy, whose trace i is row i, where the project has that file
    public void loadModel(Model model, long first, int count, boolean full) {
        Table table = db.getTable();
        // Nodes added by this call start at this index, so samples go only to them, never to nodes
        // already in the model.
        int start = model.getNodeCount();
        // Stops at the table's end; with first 10, count 5 and 12 rows, only rows 10 and 11 load.
        for (long row = first; row < first + count && row < table.getRowCount(); row++) {
            table.load(model, row);
        }
        if (full && new File(basePath + "traces.sgy").exists()) {
            try {
                Buffer traces = new Buffer();
                traces.load(basePath + "traces.sgy");
                Model read = new Model();
                traces.read(read, (int) first, model.getNodeCount() - start, true, false);
                for (int i = 0; i < read.getNodeCount(); i++) {
                    SampleList values = model.getNode(start + i).values;
                    // Samples are appended to any the node already holds; start and step are
                    // replaced.
                    values.samples.addAll(read.getNode(i).values.samples);
                    values.start = read.getNode(i).values.start;
                    values.step = read.getNode(i).values.step;
                }
            } catch (Exception e) {
                // On a read failure the loaded nodes keep whatever samples were copied before it.
                ErrorLog.log(e);
            }
        }
    }

    public void refresh(Model model, boolean rescale, boolean repaint) {
        // The desktop is null until an App has been constructed; the arguments are not used.
        if (App.getDesktop() != null) {
            App.getDesktop().refresh();
        }
    }

    public void open(JComponent form) {
        App.getInstance().getSession().show(form, "", "");
    }

    // the calibration in use
    protected Calibrator calibrator;
    // the positions (ColumnKeys.X and Y) of the stations of the primary (A) and the secondary (B) station table, a
    // row each
    protected double[] nodeXsA = new double[0];
    protected double[] nodeYsA = new double[0];
    protected double[] nodeXsB = new double[0];
    protected double[] nodeYsB = new double[0];
    protected boolean fixedSpacing;
    protected boolean highLimit;
    protected final Project root = new Project();
    // the bulk changes begun and not yet ended
    protected int updates;

    // made from the project's model file on first use; without a model file it has no levels
    public static Calibrator getCalibrator() {
        if (instance.calibrator == null) {
            try {
                // Any failure reading the model falls back to the calibrator built without one.
                instance.calibrator = new Calibrator(instance.basePath + instance.projectName, instance);
            } catch (Exception e) {
                instance.calibrator = new Calibrator(instance);
            }
        }
        return instance.calibrator;
    }

    public double[] getNodeXsA() {
        return nodeXsA;
    }

    public double[] getNodeYsA() {
        return nodeYsA;
    }

    public double[] getNodeXsB() {
        return nodeXsB;
    }

    public double[] getNodeYsB() {
        return nodeYsB;
    }

    public boolean isFixedSpacing() {
        return fixedSpacing;
    }

    public boolean usesHighLimit() {
        return highLimit;
    }

    public Project getRoot() {
        return root;
    }

    // writes the project's tables that have columns to the project's database, each under its name
    public void commit() throws Exception {
        for (DataTable table : new DataTable[] { db.getTable(), primaryTable, secondaryTable }) {
            // A table with no columns is not written.
            if (table.getColumnCount() > 0) {
                getDatabase().saveRecord(table);
            }
        }
    }

    // a database is open
    public boolean isConnected() {
        return database != null && database.isConnected();
    }

    // a surface grid with cells of the given size over the node sets' area, widened by the margin
    public SurfaceGrid createGrid(double cellWidth, double cellHeight, double margin) {
        MeshBuilder mesh = new MeshBuilder(margin);
        mesh.setBounds(cellWidth, cellHeight);
        mesh.build();
        return new SurfaceGrid(mesh);
    }

    // the bin grid over the node sets' area, of the mesh's cells; nothing in the program sets another cell size
    public Grid createGrid() {
        MeshBuilder mesh = new MeshBuilder(0.0);
        mesh.build();
        return new Grid(mesh);
    }

    // an empty grid of the mesh's cells over the node sets' area, for a value a cell
    public Config6 getGrid() {
        MeshBuilder mesh = new MeshBuilder(0.0);
        mesh.build();
        return new Config6(mesh);
    }

    // adds the column, every row holding the value, to each station table that lacks it
    public void addColumn(String name, double value) {
        for (DataTable table : new DataTable[] { primaryTable, secondaryTable }) {
            // A table that already has the column keeps its values.
            if (!table.hasColumn(name)) {
                table.fillColumn(table.addColumn(name, ValueType.Double), value);
            }
        }
    }

    // every row of the column takes the value, in both station tables
    public void fillColumn(String name, double value) {
        for (DataTable table : new DataTable[] { primaryTable, secondaryTable }) {
            table.fillColumn(table.getColumnIndex(name), value);
        }
    }

    // a bulk change of the data begins; the windows are refreshed when the last one begun ends
    public void beginUpdate() {
        updates++;
    }

    public void endUpdate() {
        updates--;
        // Each endUpdate pairs with an earlier beginUpdate; begin, begin, end leaves 1 and
        // refreshes nothing, and the second end reaches 0 and refreshes once.
        if (updates == 0) {
            refresh(null, false, true);
        }
    }

    // the simulated profile: a row for every step of the increment over the extent, with its position and the value
    // there on the straight run from the lower value at the start to the upper value at the end; shown in a window
    public void runSimulation(SimulationParams params) {
        DataTable profile = new DataTable();
        int position = profile.addColumn("position", ValueType.Double);
        int value = profile.addColumn("value", ValueType.Double);
        for (double x = 0; x <= params.extent; x += params.increment) {
            int row = profile.addRow();
            profile.setDouble(row, position, x);
            // With lower 0, upper 10, extent 100 and increment 25, rows sit at 0, 25, 50, 75 and
            // 100 with values 0, 2.5, 5, 7.5 and 10.
            profile.setDouble(row, value, params.lowerValue + (params.upperValue - params.lowerValue) * x / params.extent);
        }
        new TableView(profile);
    }

    // the permissions granted to the user
    protected final Permissions permissions = new Permissions();

    public Permissions getPermissions() {
        return permissions;
    }

    // the data file the user chooses becomes the project: its folder is the project folder, its name the project name
    public void openFile() {
        String path = FileDialogs.chooseOpenFile();
        // A cancelled choice leaves the current project open.
        if (path == null) return;
        File file = new File(path).getAbsoluteFile();
        openProject(file.getParent() + File.separator, file.getName());
    }

    // the names of the trace table and the two station tables, in the project's database too
    public static final String[] TABLE_NAMES = { "traces", "primary_stations", "secondary_stations" };

    // the project in the folder (a path ending in a separator) is opened: the folder's database takes the previous
    // one's place and the project's tables are read from it; a table the database lacks stays empty. The catalog
    // lists every table of the database; the refraction model starts from fresh layers
    public void openProject(String folder, String name) {
        // The folder is set before getDatabase below, so the new database opens in the new folder.
        basePath = folder;
        projectName = name;
        // Cleared so getCalibrator rebuilds it from the new project's model file.
        calibrator = null;
        root.getSeries().setLayerCount(0);
        DataTable[] tables = { db.getTable(), primaryTable, secondaryTable };
        for (int i = 0; i < tables.length; i++) {
            tables[i].clear(true);
            // Names come from TABLE_NAMES by position, so the array order must match the tables
            // array.
            tables[i].setName(TABLE_NAMES[i]);
        }
        db.getCatalog().getNames().clear();
        try {
            if (database != null) {
                // The previous connection closes before its reference is dropped.
                database.getConnection().close();
            }
            database = null;
            getDatabase().open();
            for (DataTable record = database.getCurrentRecord(); record != null; record = database.getNextRecord()) {
                db.getCatalog().getNames().add(record.getName());
                for (DataTable table : tables) {
                    if (table.getName().equals(record.getName())) {
                        // A record loads into every table of the same name; records with other
                        // names only reach the catalog.
                        record.loadRows(table, 0, record.getRowCount());
                    }
                }
            }
        } catch (Exception e) {
            // A failure is logged and the rest of the opening still runs, so the tables keep the
            // rows read so far.
            ErrorLog.log(e);
        }
        tablesChanged();
        refresh(null, false, true);
        // Listeners are told only after the holders are rebuilt and the windows refreshed.
        EventDispatcher.dispatch(AppEvent.TraceTableReloaded, this, db.getTable());
    }

    // the holders the jobs read are filled again from the project's tables, when the project opens and when one of
    // its tables changes; the refraction model has the weathering and a layer for each refractor of the traces
    public void tablesChanged() {
        // New index maps replace the old ones, so a caller still holding an earlier IndexMap sees
        // the old rows.
        primaryIndexMap = primaryTable.buildIndex();
        secondaryIndexMap = secondaryTable.buildIndex();
        nodeXsA = values(primaryTable, ColumnKeys.X);
        nodeYsA = values(primaryTable, ColumnKeys.Y);
        nodeXsB = values(secondaryTable, ColumnKeys.X);
        nodeYsB = values(secondaryTable, ColumnKeys.Y);
        Columns.load(this);
        // The layer count reads Columns.epochCount after Columns.load has run; an empty trace
        // table gives no layers.
        root.getSeries().setLayerCount(db.getTable().getRowCount() == 0 ? 0 : Columns.epochCount + 1);
        AppState.load(this);
    }

    // the column's values, a row each; none where the table lacks the column
    protected static double[] values(DataTable table, String column) {
        int index = table.getColumnIndex(column);
        // A missing column gives an empty array rather than a failure.
        double[] values = new double[index < 0 ? 0 : table.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = table.getDouble(row, index);
        }
        return values;
    }

    public static boolean flagToggle = false;

    // the result periods of the primary and the secondary station set
    protected final ResultList<Period> primaryResults = new ResultList<Period>();
    protected final ResultList<Period> secondaryResults = new ResultList<Period>();

    public ResultList<Period> getPrimaryResults() {
        return primaryResults;
    }

    public ResultList<Period> getSecondaryResults() {
        return secondaryResults;
    }

    // the histograms of the last balancing run
    protected final Model4 statisticsModel = new Model4();

    public Model4 getStatisticsModel() {
        return statisticsModel;
    }

    // the velocity (m/s) a refraction-statics model gives the ground above the depth in a station's depth column;
    // nothing in the program sets it yet
    protected double scale;

    public double getScale() {
        return scale;
    }

    // the keys (ColumnKeys.keyFor) of the layers whose speed grids have been computed
    protected final HashSet<String> cache = new HashSet<>();
    // the reports the jobs make
    protected final Reports reports = new Reports();
    // the regional trend profiles MoveoutTrendTask makes, and the settings they are stored in
    protected final ChartBuilder trendChart = new ChartBuilder();
    protected final Preferences trendSettings = new Preferences();

    public HashSet<String> getCache() {
        // ActionMenuController skips the speed check of any level whose key is in this set.
        return cache;
    }

    public Reports getReports() {
        return reports;
    }

    public ChartBuilder getTrendChart() {
        return trendChart;
    }

    public Preferences getTrendSettings() {
        return trendSettings;
    }

    // the extended mode of the data sets; nothing in the program turns it on
    protected boolean extended;

    public boolean isExtended() {
        return extended;
    }

    // the data model SettingsDialog previews
    protected final DataModel dataModel = new DataModel();

    public DataModel getDataModel() {
        return dataModel;
    }

    // the settings SettingsDialog edits: a flag, a range (start, end) and two angles (radians), the range and the
    // angles in use only while enabled; the defaults are the dialog's
    protected boolean flagEnabled;
    protected boolean rangeEnabled;
    protected double rangeStart;
    protected double rangeEnd = 100;
    protected boolean angleEnabled;
    protected double angle;
    protected double speed = Math.PI / 4;

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    // the windows are drawn again with the flag as it is now
    public void applyFlag() {
        refresh(null, false, true);
    }

    public boolean isRangeEnabled() {
        return rangeEnabled;
    }

    public void setRangeEnabled(boolean rangeEnabled) {
        this.rangeEnabled = rangeEnabled;
    }

    public double getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(double rangeStart) {
        this.rangeStart = rangeStart;
    }

    public double getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(double rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public boolean isAngleEnabled() {
        return angleEnabled;
    }

    public void setAngleEnabled(boolean angleEnabled) {
        this.angleEnabled = angleEnabled;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public static boolean countPanels;

    // the models opened in the workspace, by the name each was opened under
    protected final HashMap<String, Model> openModels = new HashMap<>();

    public void openModel(Model model, String name) {
        // A model opened under a name already in use replaces the earlier one.
        openModels.put(name, model);
    }

    // the refraction model's layers gridded as the station tables hold them now
    public DataSet2 getDataSet() {
        return new DataSet2();
    }

    // the placement model whose results SeriesUpdater refreshes: that of the last PlacementOptimizer run
    protected CalcParams calcParams;

    public CalcParams getCalcParams() {
        return calcParams;
    }

    public void setCalcParams(CalcParams calcParams) {
        this.calcParams = calcParams;
    }

    public static boolean debugMode;

    // the experiments made in this session, in the order they were made
    protected final ArrayList<Experiment> experiments = new ArrayList<>();

    public void addExperiment(Experiment experiment) {
        experiments.add(experiment);
    }
}
