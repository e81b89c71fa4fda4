/*
 * Tests the application's grid, placement and tool features end to end. One App instance is
 * started for the whole class, and the ViewMenu, MenuBuilder and ToolsMenu objects are found among
 * the action listeners on its menu bar. Each test points the shared AppContext at its own
 * temporary folder, builds small projects through ProjectTest, and then clicks menu items or calls
 * workers directly before checking the numbers they produce. Shared state a test may change, such
 * as calc params, help mode, trend chart, reports, settings and open frames, is captured when
 * JUnit makes the test instance and put back after each test.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// The jobs of package 13: the view, builder and tools menus on App's bar, grids, placement and the row steps.
public class GridsTest {
    /**
     * These are static because they are looked up once in start and shared by every test.
     */
    private static ViewMenu viewMenu;
    private static MenuBuilder builder;
    private static ToolsMenu tools;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance per test, so these fields capture the context's values as they
     * stood before that test.
     */
    private final AppContext context = AppContext.getInstance();
    private final String basePath = context.basePath;
    private final List<ContentFrame> frames = new ArrayList<>();
    private final CalcParams calcParams = context.calcParams;
    private final int helpMode = HelpPage.mode;
    /**
     * The trend chart's position is saved as two numbers because
     * computePanelsMapTheTrendValueAtTheEnteredDepthOverTheGrid moves the chart.
     */
    private final double[] trendAt = { context.getTrendChart().x, context.getTrendChart().y };

    @BeforeClass
    public static void start() throws Exception {
        // The App is started only if no instance exists yet.
        if (App.getInstance() == null) App.main(new String[0]);
        // An empty task run with invokeAndWait returns only after the events already queued on the
        // Swing thread by startup have run, so the menu bar is built before the search.
        SwingUtilities.invokeAndWait(() -> { });
        viewMenu = owner(App.getInstance().getJMenuBar(), ViewMenu.class);
        builder = owner(App.getInstance().getJMenuBar(), MenuBuilder.class);
        tools = owner(App.getInstance().getJMenuBar(), ToolsMenu.class);
    }

    @Before
    public void projectInTempFolder() {
        // Runs before every test, so any project a test opens lives in that test's own temporary
        // folder.
        context.basePath = tmp.getRoot().getPath() + File.separator;
    }

    @After
    public void restore() throws Exception {
        // Frames opened by a test are closed on the Swing thread, waiting until they are gone.
        SwingUtilities.invokeAndWait(() -> frames.forEach(ContentFrame::doDefaultCloseAction));
        // Reopens the project that was current before the test, so later tests see it again.
        context.openProject(basePath, "");
        context.calcParams = calcParams;
        HelpPage.mode = helpMode;
        context.getTrendChart().clear();
        context.getTrendChart().setLocation(trendAt[0], trendAt[1]);
        context.getReports().reports.clear();
        // Drops the settings key "" that toolsMenuRunsTheConfiguredToolThoughItsPathHoldsASpace
        // writes.
        context.getSettings().values.keys().remove("");
    }

    /**
     * Searches the menu tree depth first and returns the first action listener of the given type
     * found on any button, or null if there is none.
     */
    private static <T> T owner(MenuElement element, Class<T> type) {
        if (element instanceof AbstractButton) {
            for (ActionListener l : ((AbstractButton) element).getActionListeners()) if (type.isInstance(l)) return type.cast(l);
        }
        for (MenuElement child : element.getSubElements()) {
            T found = owner(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Collects every JButton in the component tree, a parent before its children, so get(0) is the
     * first button in that order.
     */
    private static List<JButton> buttons(Component c) {
        List<JButton> found = new ArrayList<>();
        if (c instanceof JButton) found.add((JButton) c);
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) found.addAll(buttons(child));
        return found;
    }

    // the content of the window the item opens (ContentFrame drops it under its hidden constraint, and keeps it)
    private Component opened(JMenuItem item) throws Exception {
        // The click runs on the Swing thread and waits for it to finish. The window it opens is
        // taken as the desktop's selected frame and recorded so restore can close it.
        SwingUtilities.invokeAndWait(item::doClick);
        frames.add((ContentFrame) App.getDesktop().getSelectedFrame());
        return frames.get(frames.size() - 1).getContent();
    }


    /**
     * Copies column c of every row as a double.
     */
    private static double[] column(DataTable table, int c) {
        double[] values = new double[table.getRowCount()];
        for (int r = 0; r < values.length; r++) values[r] = table.getDouble(r, c);
        return values;
    }

    // two layers in the model of the project opened, whose trace reaches layer 1; their columns after the station
    // number and position in its primary station table
    private void layers(String names, double[]... stations) throws Exception {
        // The traces table has a single row with layer 1, and each stations array is one row of
        // station, x, y followed by the named columns.
        ProjectTest.open(context.basePath, ProjectTest.table("traces", "layer", new double[] { 1 }),
                ProjectTest.table("primary_stations", "station,x,y," + names, stations));
    }

    @Test
    public void viewMenuAndMenuBuilderOpenTheirWindowsOnce() throws Exception {
        assertTrue(opened(viewMenu.firstItem) instanceof HelpPage);
        assertTrue(opened(builder.optionsItem) instanceof Config5);
        assertTrue(opened(builder.closeItem) instanceof AboutDialog2);
        // Setting the help mode to 1 makes the same item open a SeriesUpdater; restore puts the
        // mode back.
        HelpPage.mode = 1;
        assertTrue(opened(viewMenu.firstItem) instanceof SeriesUpdater);
        int count = App.getDesktop().getAllFrames().length;
        // The SeriesUpdater opened just before is already showing, so this click opens no new
        // frame and selects that fourth recorded frame again.
        SwingUtilities.invokeAndWait(builder.aboutItem::doClick);
        assertEquals(count, App.getDesktop().getAllFrames().length);
        assertSame(frames.get(3), App.getDesktop().getSelectedFrame());
    }

    @Test
    public void seriesUpdaterWritesThePlacementModelOnTheProjectsStationsUpToItsHiddenValueColumn() throws Exception {
        ProjectTest.open(context.getBasePath(), ProjectTest.table("primary_stations", 10, 20),
                ProjectTest.table("secondary_stations", 30));
        // a placement run, here on no traces, leaves its model to the updater
        PlacementOptimizer optimizer = new PlacementOptimizer();
        // context.run returns true on success and leaves the optimizer's params as the context's
        // calc params.
        optimizer.params = new CalcParams(1, 1, 1, 0, 0, 0, 1, 1, 0);
        assertTrue(context.run(optimizer));
        assertSame(optimizer.params, context.getCalcParams());
        SeriesUpdater updater = (SeriesUpdater) opened(builder.aboutItem);
        // the station nodes' value column is the hidden ("", ""), which they lack: nothing is written
        for (JButton button : buttons(updater)) {
            SwingUtilities.invokeAndWait(button::doClick);
        }
        assertArrayEquals(new double[] { 10, 20 }, column(context.getPrimaryTable(), 1), 0);
        assertArrayEquals(new double[] { 30 }, column(context.getSecondaryTable(), 1), 0);
        assertEquals("", updater.getResults().getText());
    }

    @Test
    public void toolsMenuOpensTheSectionWindowWhoseDrawSamplesTheModelAlongTheLine() throws Exception {
        // Each array is one station row: station, x, y, price0, price1, spot0, spot1. Station 1
        // sits at x 0 and station 2 at x 100.
        layers("price0,price1,spot0,spot1", new double[] { 1, 0, 0, 500, 2000, 100, 50 },
                new double[] { 2, 100, 0, 700, 2400, 80, 40 });
        ChartOwner section = (ChartOwner) opened(tools.windowItem);
        SwingUtilities.invokeAndWait(() -> {
            section.startXField.setText("50");
            section.endXField.setText("150");
            // The first button found in the window draws the section over the line from x 50 to
            // 150.
            buttons(section).get(0).doClick();
        });
        SampleChart chart = section.chart;
        assertTrue(chart.ready);
        // The section is 100 long. The asserts read the first sample of price0 (500, from station
        // 1) and index 499 of price1 (2400) and spot0 (80), both from station 2.
        assertEquals(100, chart.length, 1e-9);
        assertEquals(500, chart.samplesLeft[0][0], 1e-3);
        assertEquals(2400, chart.samplesLeft[1][499], 1e-3);
        assertEquals(80, chart.samplesRight[0][499], 1e-3);
    }

    @Test
    public void placementOptimizerFitsDelaysAndSlownessToTheTraceTimesAndReportsTheRun() throws Exception {
        // the stations, 1000 m apart, are kept beyond the 500 m least distance
        pair();
        PlacementOptimizer optimizer = new PlacementOptimizer();
        // The least distance is set below the 1000 m between the stations, so both stations take
        // part in the fit.
        optimizer.minDistance = 500;
        CalcParams model = optimizer.params = new CalcParams(11, 1, 1, 0, 0, 0, 100, 1, 0);
        assertTrue(context.run(optimizer));
        // from 0, eleven damped passes bring the modelled time most of the way to the traces' 40 ms
        double time = model.delayAt(0, 0) + model.delayAt(1000, 0) + model.pathTime(0, 0, 1000, 0);
        assertTrue(time > 35 && time < 40);
        assertTrue(model.pointResults.contains(0) && model.markerResults.contains(0));
        // The report file is named after the number of reports held once the run has finished, and
        // its first six lines are compared.
        File report = new File(tmp.getRoot(), "report" + context.getReports().reports.size() + ".txt");
        assertEquals(List.of("", "500.0", "12000.0", "1000.0", "2", "3"), Files.readAllLines(report.toPath()).subList(0, 6));
        // a model without nodes makes the workers fail
        optimizer.params = new CalcParams(0, 1, 1, 0, 0, 0, 100, 1, 0);
        assertFalse(context.run(optimizer));
        // context.run returns false, and the optimizer's status records the failure.
        assertEquals(ItemState.Failed, optimizer.status);
    }

    // a project of three traces between station 40 at (0, 0) in the primary station table and at (1000, 0) in the
    // secondary: the traces' column "" is a trace's time (ms) and its point and marker keys; the stations' ""
    // (elevation and kill flag) is 0
    private void pair() throws Exception {
        ProjectTest.open(context.basePath,
                ProjectTest.table("traces", "", new double[] { 40 }, new double[] { 40 }, new double[] { 40 }),
                ProjectTest.table("primary_stations", "station,,x,y", new double[] { 40, 0, 0, 0 }),
                ProjectTest.table("secondary_stations", "station,,x,y", new double[] { 40, 0, 1000, 0 }));
    }

    @Test
    public void searchWorkerPassModelsSamplesAsEndDelaysPlusPathTimeOnItsThread() throws Exception {
        pair();
        // All 11 entries of both membranes are set to 0.02 and 5 before the worker reads the
        // model.
        CalcParams model = new CalcParams(11, 1, 1, 0, 0, 0, 100, 1, 0);
        for (int i = 0; i < 11; i++) {
            model.getFirstMembrane()[i][0] = 0.02f;
            model.getSecondMembrane()[i][0] = 5;
        }
        SearchWorker worker = new SearchWorker(new PlacementOptimizer(), 0, model, 4);
        worker.addSample(40, 0, 0, 0);
        TaskRunner2 runner = new TaskRunner2(worker.owner, worker);
        // The pass runs on its own thread and join waits for it, so the values are complete before
        // they are checked.
        runner.start();
        runner.join();
        // 5 + 5 ms of delay and 1000 m at 0.02 ms/m
        assertEquals(30, worker.values[0], 1e-4);
        assertEquals(10, worker.score, 1e-4);
        assertEquals(5, worker.pointCandidates.get(0).value, 1e-6);
    }

    @Test
    public void functionTableBuilderFillsSlownessDownThroughTheLayers() throws Exception {
        layers("spot0,spot1,price0,price1", new double[] { 1, 0, 0, 100, 50, 500, 2000 });
        // computeTable reads the station columns from the project opened just above.
        CalcParams model = new CalcParams(1, 1, 4, 0, 0, 120, 100, 30, 0);
        FunctionTableBuilder.computeTable(model);
        // depths 120, 90, 60, 30: above the surface 0.9 of the top layer's slowness, then 1000/500, then 1000/2000
        assertArrayEquals(new float[] { 1.8f, 2, 2, 0.5f }, model.getFirstVolume()[0][0], 1e-6f);
    }

    @Test
    public void stationGridsFillTheCellsWithoutAStationForTheSectionAndTheFunctionTable() throws Exception {
        String names = "station,x,y,spot0,spot1,price0,price1";
        // Two primary stations at x 0 and 200, and one secondary station at x 600, each with its
        // own price and spot values.
        ProjectTest.open(context.basePath, ProjectTest.table("traces", "layer", new double[] { 1 }),
                ProjectTest.table("primary_stations", names, new double[] { 30, 0, 0, 100, 60, 400, 2000 },
                        new double[] { 50, 200, 0, 120, 80, 800, 2400 }),
                ProjectTest.table("secondary_stations", names, new double[] { 30, 600, 0, 110, 70, 600, 2200 }));
        ChartOwner section = (ChartOwner) opened(tools.windowItem);
        SwingUtilities.invokeAndWait(() -> {
            section.startXField.setText("0");
            section.endXField.setText("200");
            buttons(section).get(0).doClick();
        });
        assertEquals(400, section.chart.samplesLeft[0][0], 1e-3);
        // depths 220 to 60: above the surface 0.9 * 1000/400, on the refractor's top 1000/2000
        CalcParams model = new CalcParams(1, 1, 5, 0, 0, 220, 100, 40, 0);
        FunctionTableBuilder.computeTable(model);
        assertArrayEquals(new float[] { 2.25f, 2.25f, 2.25f, 2.25f, 0.5f }, model.getFirstVolume()[0][0], 1e-6f);
        // 100 m cells: the empty cell at x = 350 lies between the values of the stations around it
        float[][] grid = Config8.loadGrid(100, 100, "price0", false).getValues();
        assertEquals(400, grid[0][0], 0);
        assertTrue(grid[3][0] > 600 && grid[3][0] < 800);
        assertEquals(7, grid.length);
        for (float[] cells : grid) assertFalse(Float.isNaN(cells[0]));
        // The project has no price2 column, so its cells stay NaN.
        assertTrue(Float.isNaN(Config8.loadGrid(100, 100, "price2", false).getValues()[3][0]));
    }

    @Test
    public void gridFileWriterStopsAtItsHiddenModeAndWritesVolumesXFastest() throws Exception {
        File file = new File(tmp.getRoot(), "model.grd");
        try {
            // Must throw IllegalArgumentException before creating the output file.
            GridFileWriter.saveToFile(new CalcParams(2, 2, 2, 0, 0, 0, 1, 1, 0), file.getPath());
            fail("mode \"\" must throw");
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(file.exists());
        float[][][] volume = new float[2][2][2];
        // The value i goes to x = i % 2, y = (i / 2) % 2, z = i / 4. For example, 5 goes to (1, 0,
        // 1), so the values read back in x-fastest order are 0 to 7.
        for (int i = 0; i < 8; i++) volume[i % 2][i / 2 % 2][i / 4] = i;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // 32 bytes hold the 8 little-endian floats of the 2 by 2 by 2 volume.
            GridFileWriter.writeVolume(out, volume, ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN), 2, 2, 2);
        }
        ByteBuffer read = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Float i sits at byte offset 4 * i.
        for (int i = 0; i < 8; i++) assertEquals(i, read.getFloat(4 * i), 0);
        // a failed write reaches the caller
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The file is opened read-only, so both writes fail and the IOException reaches the
            // caller.
            assertThrows(IOException.class, () -> GridFileWriter.writeVolume(in, volume, ByteBuffer.allocate(32), 2, 2, 2));
            assertThrows(IOException.class, () -> GridFileWriter.writePlane(in, new float[2][2], ByteBuffer.allocate(16), 2, 2));
        }
    }

    @Test
    public void toolsMenuRunsTheConfiguredToolThoughItsPathHoldsASpace() throws Exception {
        // the tool's name is hidden (""): the configured path is the tool
        File tool = new File(tmp.getRoot(), "grid tool"), ran = new File(tmp.getRoot(), "ran");
        // The script creates the file ran. Its own path contains a space, so it runs only if that
        // path is passed as one argument.
        Files.write(tool.toPath(), ("#!/bin/sh\ntouch '" + ran + "'\n").getBytes());
        tool.setExecutable(true);
        context.getSettings().values.put("", tool.getPath());
        tools.runTool();
        // The tool runs asynchronously, so this polls up to 100 times, 50 ms apart, for about 5 s
        // in all.
        for (int i = 0; i < 100 && !ran.exists(); i++) Thread.sleep(50);
        assertTrue(ran.exists());
    }

    @Test
    public void computePanelsMapTheTrendValueAtTheEnteredDepthOverTheGrid() throws Exception {
        // profiles at (0, 0): 1 at 100 m, 3 at 200 m; at (2, 0): 5; cells centred at x = 0.5, 1.5, 2.5
        ProjectTest.open(context.basePath, ProjectTest.table("primary_stations", "station,x,y", new double[] { 1, 0, 0 },
                new double[] { 2, 2, 0 }));
        ChartBuilder chart = context.getTrendChart();
        // addProfile places its profile at the chart's current location, so each location is set
        // first.
        chart.setLocation(0, 0);
        chart.addProfile(2, new float[] { 100, 200 }, new float[] { 1, 3 });
        chart.setLocation(2, 0);
        chart.addProfile(1, new float[] { 0 }, new float[] { 5 });
        GridComputePanel nearest = new GridComputePanel(chart, Config4.Velocity);
        ComputePanel weighted = new ComputePanel();
        // Both panels take the depth 150. At the station at (0, 0), 150 lies halfway between 100 m
        // (value 1) and 200 m (value 3), giving 2.
        nearest.speedField.setText("150");
        weighted.stepField.setText("150");
        SwingUtilities.invokeAndWait(nearest.runButton::doClick);
        SwingUtilities.invokeAndWait(weighted.runButton::doClick);
        // the grid and two overlays of the hidden column ""
        assertEquals(3, nearest.display.getCanvas().layers.size());
        float[][] grid = ((Config6) nearest.display.getCanvas().layers.get(0)).getValues();
        // The cell at x 0.5 is nearest the station at (0, 0), which gives 2. The cells at 1.5 and
        // 2.5 are nearer (2, 0), which gives 5.
        assertArrayEquals(new float[] { 2, 5, 5 }, new float[] { grid[0][0], grid[1][0], grid[2][0] }, 1e-6f);
        // weights 1 / distance²: 2 and 0.4
        grid = ((Config6) weighted.plot.getCanvas().layers.get(0)).getValues();
        assertEquals((2 * 2 + 0.4 * 5) / 2.4, grid[0][0], 1e-4);
    }

    @Test
    public void conjugateGradientMeansAndQuadraticFitSolveTheirSystems() {
        // A is symmetric, and b = A·(1, 2, 3, 4). For example, row 0 gives 4·1 + 1·2 = 6 and row 3
        // gives 1·3 + 5·4 = 23.
        double[][] a = { { 4, 1, 0, 0 }, { 1, 3, 1, 0 }, { 0, 1, 2, 1 }, { 0, 0, 1, 5 } };
        double[] b = { 6, 10, 12, 23 };
        Matrix m = new Matrix(4, 4), rhs = new Matrix(4, 1);
        m.data = a;
        for (int i = 0; i < 4; i++) rhs.data[i][0] = b[i];
        // four steps solve a 4 x 4 symmetric positive definite system exactly
        Matrix x = MathUtils.solveIterative(m, rhs);
        for (int i = 0; i < 4; i++) assertEquals(i + 1, x.data[i][0], 1e-9);
        // (1 + 2 + 3 + 6) / 4 = 3, and (2 + 3) / 2 = 2.5.
        assertEquals(3, MathUtils.mean(new double[] { 1, 2, 3, 6 }), 0);
        assertEquals(2.5f, MathUtils.mean(new float[] { 2, 3 }), 0);
        QuadraticFit fit = new QuadraticFit();
        // Nine exact points from t = -2 to 2 fix the parabola, and at t = 3 it gives 0.5 - 9 + 45
        // = 36.5.
        for (double t = -2; t <= 2; t += 0.5) fit.addPoint(t, 0.5 - 3 * t + 5 * t * t);
        fit.solve();
        assertEquals(36.5, fit.evaluate(3), 1e-9);
        // Once reset, no points remain, so solve leaves solved false.
        fit.reset();
        fit.solve();
        assertFalse(fit.solved);
    }

    @Test
    public void radialGridFitsVelocityAndInterceptPerAzimuthAndOffsetBin() {
        RadialGrid grid = new RadialGrid(new Placeholder(), 2000, 100, 10);
        // A 2000 m range in 100 m steps gives 2000 / 100 = 20 distance bins.
        assertEquals(20, grid.distanceCount);
        // 2000 m/s from a 20 ms intercept, at azimuth 0.3 given as 0.3 - pi
        for (double x = 50; x < 2000; x += 25) grid.addSample(x, 0.3 - Math.PI, 20 + x / 2, 1);
        LinearFitAccumulator bin = grid.bins[0][5];
        bin.solve();
        assertEquals(2000, bin.slope, 1e-6);
        assertEquals(20, bin.intercept, 1e-6);
        grid.bins[5][5].solve();
        // Bin [5][5] received no samples, so it cannot be solved.
        assertFalse(grid.bins[5][5].solved);
    }

    @Test
    public void weightedGridBuilderGridsTableValuesByInverseDistance() throws Exception {
        DataTable points = ProjectTest.table(new DataTable(), "x,y,v", new double[] { 0, 0, 10 }, new double[] { 100, 0, 30 });
        ChangeEvent2 xRange = new ChangeEvent2(), yRange = new ChangeEvent2();
        // The x range spans 0 to 100, and the y range is the single value 0.
        xRange.include(new double[] { 0, 100 });
        yRange.include(0);
        WeightedGridBuilder grid = new WeightedGridBuilder(points, "x", "y", "v", xRange, yRange, 50, 50);
        // nodes from (-50, -50), 50 apart; weights 1000 at the point, 200 at 100 m
        float[][] values = grid.valueGrid.getValues();
        // Nodes at x -50, 0, 50 and 100 give 4 columns.
        assertEquals(4, values.length);
        assertEquals((10 * 1000 + 30 * 200) / 1200.0, values[1][1], 1e-4);
        // The node at (50, 0) is equally far from both points, so it takes their plain mean: (10 +
        // 30) / 2 = 20.
        assertEquals(20, values[2][1], 1e-4);
        assertEquals(1200, grid.weightGrid.getValues()[1][1], 1e-3);
    }

    @Test
    public void lookupTablesKeepValuesUpToTheirCapacity() {
        FloatLookupTable table = new FloatLookupTable(0, 0);
        IntFloatMap map = new IntFloatMap(0);
        // Capacities are set before reset, so reset sizes the tables to hold 2 and 1 entries.
        table.capacity = 2;
        map.capacity = 1;
        table.reset();
        map.reset();
        for (int k = 1; k <= 3; k++) {
            table.add(k, -k, k / 2f);
            map.add(k, k / 2f);
        }
        // Only keys 1 and 2 fit. Finding (2, -2) sets lastValue to 2 / 2 = 1. Key (-1, 1) is not
        // found, so the order of the two parts matters.
        assertTrue(table.hasEntry(2, -2) && table.lastValue == 1 && !table.hasEntry(3, -3) && !table.hasEntry(-1, 1));
        // The map keeps only key 1, with value 1 / 2 = 0.5.
        assertTrue(map.lookup(1) && map.lastValue == 0.5f && !map.lookup(2));
        // a renderer mode other than 0 changes neither what is kept nor what is found
        BaseRenderer.mode = 1;
        map.reset();
        map.add(2, 1.5f);
        map.add(4, 2);
        boolean found = map.lookup(2) && map.lastValue == 1.5f && !map.lookup(3);
        // The mode is put back before anything is asserted, so a failing assert cannot leave it
        // set for later tests.
        BaseRenderer.mode = 0;
        assertTrue(found && map.size == 1 && !map.lookup(4));
    }

    // hands the step the rows of a one-column trace table with their distances, then station tables of x and y
    private static Table run(BaseRenderer step, Table data, double... distances) throws Exception {
        // Every row is evaluated with the same position (0.5, 0.5) and its own distance. Then one
        // primary station at (0.2, 0.7) and two secondary stations at (0.9, 0.1) and (0, 0) are
        // attached, and recalculate writes the result into each station table.
        step.data = data;
        step.posX = step.posY = 0.5;
        for (int r = 0; r < data.getRowCount(); r++) {
            step.row = r;
            step.currentValue = distances[r];
            step.evaluateRow();
        }
        step.primaryTable = ProjectTest.table(new DataTable(), "x,y", new double[] { 0.2, 0.7 });
        step.secondaryTable = ProjectTest.table(new DataTable(), "x,y", new double[] { 0.9, 0.1 }, new double[] { 0, 0 });
        step.primaryXColumn = step.secondaryXColumn = 0;
        step.primaryYColumn = step.secondaryYColumn = 1;
        step.recalculate();
        return data;
    }

    private static Table traces(String name, double... values) {
        // Builds a one-column table with the given name and a row for each value.
        Table table = ProjectTest.table(new Table(), name);
        for (double v : values) table.setDouble(table.addRow(), 0, v);
        return table;
    }

    @Test
    public void griddingStepsWriteTheMeanOfTheirRowsIntoTheStationTables() throws Exception {
        // 1000 m in 500 and 400 ms: 2000 and 2500 m/s; a time under 7 ms or a distance over 2000 m is left out
        Table times = traces("time", 500, 5, 400, 400);
        TableInterpolator speed = new TableInterpolator(times, "time", "speed", 2000, 0, context.getGrid());
        run(speed, times, 1000, 1000, 1000, 5000);
        // Column 2 follows x and y in the station tables and holds the mean speed, (2000 + 2500) /
        // 2 = 2250.
        assertArrayEquals(new double[] { 2250 }, column(speed.primaryTable, 2), 1e-3);
        assertArrayEquals(new double[] { 2250, 2250 }, column(speed.secondaryTable, 2), 1e-3);
        // a negative test value or a distance over the threshold is left out
        Table tests = traces("test", 3, -1, 5, 9);
        ThresholdColumn level = new ThresholdColumn(tests, "test", "level", 100, 0, context.getGrid());
        // With threshold 100, -1 is dropped for being negative and 9 for its distance of 500,
        // leaving the mean of 3 and 5, which is 4.
        run(level, tests, 0, 0, 0, 500);
        level.computeColumns();
        assertArrayEquals(new double[] { 4, 4 }, column(level.secondaryTable, 2), 1e-6);
    }

    @Test
    public void outlierStepsNullValuesFarFromTheTrendOrTheLocalFit() throws Exception {
        ChartBuilder chart = new ChartBuilder();
        chart.addProfile(1, new float[] { 0 }, new float[] { 100 });
        Table picks = run(new ColumnAdjustTask("pick", 2, chart), traces("pick", 103, 110, 95), 0, 0, 0);
        // With a trend of 100, the pick 110 is set to -9999 while 103 and 95 are kept.
        assertArrayEquals(new double[] { 103, -9999, 95 }, column(picks, 0), 0);
        picks = traces("pick", 105, 120, -300);
        GuardedTracker tracker = new GuardedTracker(picks, "pick");
        tracker.requireFirst = tracker.requireSecond = true;
        // This stub's fit copies fittedValue into fitCount, and its tolerance is 10.
        tracker.estimator = new RowEstimator() {
            public void fit(int windowX, int windowY, int minCount) { fitCount = (int) fittedValue; }
            public double tolerance() { return 10; }
        };
        tracker.estimator.fittedValue = 100;
        run(tracker, picks, 0, 0, 0);
        // With a fitted value of 100, 105 is kept, 120 is set to -9999 and -300 is kept.
        assertArrayEquals(new double[] { 105, -9999, -300 }, column(picks, 0), 0);
        // no fit: the row goes too
        tracker.estimator.fittedValue = 0;
        tracker.row = 0;
        tracker.evaluateRow();
        assertEquals(-9999, picks.getDouble(0, 0), 0);
        // missCount counts both rows that were set to -9999.
        assertEquals(2, tracker.missCount);
    }

    @Test
    public void thresholdRuleFiresItsTargetWhenStepsAndGatesAllowIt() throws Exception {
        List<Integer> fired = new ArrayList<>();
        ThresholdRule rule = new ThresholdRule(), child = new ThresholdRule();
        // The target records the count it receives each time it fires.
        rule.target = (table, count, ratio) -> fired.add(count);
        rule.evaluateRow();
        rule.children.add(child);
        rule.evaluateRow();
        child.ready = rule.firstGate = true;
        rule.evaluateRow();
        rule.firstGateOpen = true;
        rule.evaluateRow();
        rule.enabled = true;
        rule.pendingCount = 1;
        rule.evaluateRow();
        rule.strictMode = true;
        rule.evaluateRow();
        // Of the six calls, exactly three fire, and each passes -9999.
        assertEquals(List.of(-9999, -9999, -9999), fired);
    }

    @Test
    public void reportWriterWritesALineForEachKeptRowEmptyByItsHiddenFormat() throws Exception {
        StringWriter text = new StringWriter();
        BufferedWriter writer = new BufferedWriter(text);
        Table picks = traces("pick", 5, -1, 7, 8);
        // The four rows are 5, -1, 7 and 8, and row 3 is masked below.
        ReportWriter report = new ReportWriter(new Host(), picks, writer, "pick", false, true, true, false);
        report.data = picks;
        for (int r = 0; r < 4; r++) {
            report.row = r;
            report.masked = r == 3;
            report.evaluateRow();
        }
        writer.flush();
        // The writer produces exactly two lines, and both are empty.
        assertEquals(System.lineSeparator() + System.lineSeparator(), text.toString());
    }

    @Test
    public void renderableTaskFeedsParticlesThatAreSavedOnlyByTheirRecordTables() throws Exception {
        // the station x and y are both the column "": the 100 m grid over 0..200 holds 4 particles
        ProjectTest.table(context.getPrimaryTable(), "", new double[] { 0 }, new double[] { 200 });
        File file = new File(tmp.getRoot(), "particles");
        ParticleStore store = new ParticleStore(file.getPath());
        store.fillGrid(100, 30);
        // A 100 m grid over 0 to 200 gives 4 particles.
        assertEquals(4, store.getCount());
        RenderableTask feed = new RenderableTask(store);
        feed.opacity = 0.5f;
        for (double[] p : new double[][] { { 60, 40, 12.7 }, { 45, 55, 7.2 }, { 150, 150, 1 } }) {
            feed.posX = p[0];
            feed.posY = p[1];
            feed.currentValue = p[2];
            feed.evaluateRow();
        }
        feed.recalculate();
        // a RecordTable's four columns are all named "": each record keeps its last value, the distance
        RecordTable near = store.particles.get(0);
        // The first particle holds 12 and 7 as ints from the inputs 12.7 and 7.2, and nothing from
        // the point at (150, 150).
        assertArrayEquals(new int[] { 12, 7 }, near.values);
        Model picked = new Model();
        // Selecting near (0, 0) fills the model with 2 nodes and sets the selected x to 50.
        assertTrue(store.selectNearest(picked, 0, 0));
        assertEquals(2, picked.getNodeCount());
        assertEquals(50, store.selectedX, 0);
        // the store's file opens with mode "": nothing is saved; a record table writes and reads its own block
        store.save();
        assertFalse(file.exists());
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            near.saveToFile(raf);
            // saveToFile writes one block, and after seeking back to 0, a RecordTable constructed
            // from the file reads the same numbers as floats.
            raf.seek(0);
            assertArrayEquals(new float[] { 12, 7 }, new RecordTable(store, raf).extras, 0);
        }
    }

    @Test
    public void pointMarkersDrawAtPrimaryStationsOnlyForTheHiddenMode() {
        ProjectTest.table(context.getPrimaryTable(), "", new double[] { 3 });
        // Station id 7 maps to row 0 of the primary table.
        context.getPrimaryIndexMap().put(7, 0);
        for (String mode : new String[] { "", "shots" }) {
            PointMarkers markers = new PointMarkers(mode);
            markers.addMarker(7, Color.RED);
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            PaintContext paint = new PaintContext();
            paint.viewport = new Viewport();
            paint.viewport.setSize(100, 100);
            paint.viewport.setXRange(0, 10);
            paint.viewport.setYRange(0, 10);
            paint.graphics = image.createGraphics();
            markers.applyStyle(paint, 0);
            // With the viewport covering 0 to 10 over 100 pixels, the station value 3 maps to
            // pixel 30. Only mode "" paints it red, and "shots" leaves it transparent (0).
            assertEquals(mode.isEmpty() ? 0xFFFF0000 : 0, image.getRGB(30, 30));
        }
    }

    /**
     * The timeout makes a hang fail this test instead of blocking the whole run.
     */
    @Test(timeout = 20000)
    public void gridLayerFindsNoExtentUnderItsHiddenTableName() {
        // the bin table and its x and y columns are named "": the project database has no such table
        GridLayer layer = new GridLayer(1, 1);
        assertTrue(layer.horizontalLines.isEmpty() && layer.verticalLines.isEmpty());
        // with steps over 1 it ends too
        layer = new GridLayer(2, 3);
        assertTrue(layer.horizontalLines.isEmpty() && layer.verticalLines.isEmpty());
    }

    // a cell a unit each way of its centre, numbered one after the cell it was made from
    static class Cell implements MapCell {
        final Point3D centre;
        final int serial;

        Cell(Point3D centre, MapCell previous) {
            this.centre = centre;
            // A cell made with no previous cell is numbered 1, and each later one gets the
            // previous number plus 1.
            this.serial = previous == null ? 1 : ((Cell) previous).serial + 1;
        }

        public BoundingBox getBounds() {
            return new BoundingBox(centre.getX() - 1, centre.getX() + 1, centre.getY() - 1, centre.getY() + 1);
        }
    }

    @Test
    public void pixelGridMapsCellsOverItsAreaAndRefillsOrGrows() {
        // The source covers 0 to 30 by 0 to 20, and the grid is built with 2 and 3.
        PixelGrid grid = new PixelGrid(new CellSource() {
            public BoundingBox getBounds() { return new BoundingBox(0, 30, 0, 20); }
            public MapCell createCell(Point3D p) { return new Cell(p, null); }
            public MapCell nextCell(Point3D p, MapCell previous) { return new Cell(p, previous); }
        }, 2, 3);
        // cells of 10 by 10, made column by column from the seed (1), each column's first from the last one's
        Cell cell = (Cell) grid.cellAt(new Point3D(25, 15));
        assertEquals(25, cell.centre.getX(), 0);
        assertEquals(5, cell.serial);
        // Filling with a cell at (5, 5) changes the cell found there, which then has number 2.
        grid.fill(List.<MapCell>of(new Cell(new Point3D(5, 5), null)).iterator());
        assertEquals(2, ((Cell) grid.cellAt(new Point3D(5, 5))).serial);
        // A cell at x 35 lies outside the 0 to 30 bounds. After that fill, the cell found at (35,
        // 5) is centred at x 30.
        grid.fill(List.<MapCell>of(new Cell(new Point3D(35, 5), null)).iterator());
        assertEquals(30, ((Cell) grid.cellAt(new Point3D(35, 5))).centre.getX(), 0);
    }
}
