/*
 * Tests the statistics panels, the balancer and several chart, tree and tab components against the
 * one shared AppContext. Tests that need a project call project() or balance(). Both point the
 * context's basePath at a fresh temporary folder, and balance also writes station and trace tables
 * to a database and reopens the project. After each test, restore() waits for queued Swing work,
 * closes any open database, deletes the folder, empties the trace table, statistics entries and
 * primary results, and reopens the saved base path. The context and its statistics model outlive
 * each test, so every test depends on that reset. Painting tests render components off-screen
 * through paint() and then check single pixels.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.stream.DoubleStream;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

public class StatisticsTest {
    /**
     * The singleton is shared by every test, so anything a test changes on it must be undone in
     * restore().
     */
    private final AppContext context = AppContext.getInstance();
    private final Model4 statistics = context.getStatisticsModel();
    /**
     * JUnit builds a new instance for each test, so this captures the base path before the test
     * changes it.
     */
    private final String basePath = context.basePath;
    /**
     * Set only by project(); it stays null for tests that never make a project, and restore() then
     * skips the deletion.
     */
    private File folder;

    @After
    public void restore() throws Exception {
        // Waiting on an empty runnable lets events the test queued on the Swing thread finish
        // before the shared state is torn down.
        SwingUtilities.invokeAndWait(() -> { });
        // Closing the connection first releases the database files so the folder below can be
        // deleted.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        context.basePath = basePath;
        if (folder != null) {
            // Files are deleted one level deep; folder.delete() only succeeds once the folder is
            // empty.
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
        }
        context.db().table = new Table();
        statistics.entries.clear();
        context.getPrimaryResults().values.clear();
        // Reopening the saved path leaves the context loaded the way the next test expects it.
        context.openProject(basePath, "");
    }

    private void project() throws Exception {
        folder = Files.createTempDirectory("stats").toFile();
        // The trailing separator keeps basePath in the form the code appends names to, folder path
        // plus separator plus name.
        context.basePath = folder.getPath() + File.separator;
    }

    // a project of the balancing rows {layer 1 or 2, time, distance[, kill flag]}: a trace a row, with value columns of
    // the names (every value 1), from the one primary station 0 at (0, 0) to a secondary station of its own at the
    // distance along x; every station 1000 m/s in both layers, without delays, so a row's deviation is |time - distance|
    private Table balance(String names, double[]... rows) throws Exception {
        project();
        // One value column per comma-separated name, e.g. "a,b" gives two.
        int values = names.split(",").length;
        double[][] stations = new double[rows.length][], traces = new double[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Secondary station i is numbered 1 + i and placed at the row's distance, in the same
            // station,x,width1,width2 layout as the primary.
            stations[i] = new double[] { 1 + i, rows[i][2], 1000, 1000 };
            // E.g. names "a" and row {2, 50, 20} give the trace {1, 0, 1, 2, 50, 0}: value,
            // source, receiver, layer, time, and a kill flag of 0 because the row has only three
            // entries.
            traces[i] = DoubleStream.concat(DoubleStream.generate(() -> 1).limit(values),
                    DoubleStream.of(0, 1 + i, rows[i][0], rows[i][1], rows[i].length > 3 ? rows[i][3] : 0)).toArray();
        }
        // The tables are written and the connection closed before the project is reopened, so the
        // returned table is the one the context loaded from them.
        Database database = ModelHolder2.openDatabase(context.basePath);
        database.saveRecord(ProjectTest.table("primary_stations", "station,x,width1,width2", new double[] { 0, 0, 1000, 1000 }));
        database.saveRecord(ProjectTest.table("secondary_stations", "station,x,width1,width2", stations));
        database.saveRecord(ProjectTest.table("traces", names + ",source,receiver,layer,time,Killed", traces));
        database.getConnection().close();
        context.openProject(context.basePath, "");
        return context.db().getTable();
    }

    /**
     * Depth-first search that includes c itself and returns the first match, or null when no
     * descendant has the type.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static BufferedImage paint(Component c, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The size is set before printing so that layout-dependent drawing uses the requested
        // width and height.
        c.setSize(width, height);
        c.print(image.getGraphics()); // print paints without the repaint manager
        return image;
    }

    @Test
    public void settingsPanelRefreshAndChoicesShowTheChosenHistogram() {
        IntArrayRecord a1 = statistics.getEntry("a", 0, 1, false);
        SettingsPanel4 panel = new SettingsPanel4();
        StatisticsPanel row = panel.rows.get(0);
        // A panel built while only a1 exists shows it in its first row.
        assertSame(a1, row.model.model);
        IntArrayRecord b2 = statistics.getEntry("b", 1, 2, true);
        // b2 was created after the panel was built, so the panel must refresh before "b" can be
        // chosen.
        panel.refreshButton.doClick();
        row.settings.setSelected("b");
        row.firstRadio.doClick();
        row.pageSizeCombo.setSelectedIndex(1);
        // The name "b", the first radio and page-size index 1 together pick b2 for the first row,
        // while the second row keeps a1.
        assertSame(b2, row.model.model);
        assertSame(a1, panel.rows.get(1).model.model);
    }

    @Test
    public void hoveringABarShowsTheCountsBelowAndAboveIt() {
        IntArrayRecord a1 = statistics.getEntry("a", 0, 1, false);
        a1.values[0] = 3;
        a1.values[2] = 1;
        a1.values[5] = 4;
        SettingsPanel4 panel = new SettingsPanel4();
        GraphPanel graph = panel.rows.get(0).model;
        BufferedImage image = paint(graph, 290, 200);
        // Bin 5 holds the largest count, 4, so its bar reaches down past y 150 in blue.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(graph.barX[5], 150));
        // The pointer is placed just inside the left edge of bar 2, near the top of the panel.
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_MOVED, 0, 0, graph.barX[2] + 1, 10, 0, false));
        // the label prefixes are hidden strings "", so each label shows its number alone; every row shows them
        StatisticsPanel other = panel.rows.get(1);
        assertEquals("3", other.pageLabel.getText());
        assertEquals("4", other.leftCountLabel.getText());
        assertEquals("4", other.rightCountLabel.getText());
        assertEquals("49.994", other.summaryLabel.getText());
    }

    @Test
    public void aRowsApplyRunsTheBalancerWithItsChoices() throws Exception {
        statistics.getEntry("a", 0, 2, true);
        // The one row is in layer 2 with time 50 and distance 20, so its deviation is |50 - 20| =
        // 30.
        Table trace = balance("a", new double[] { 2, 50, 20 });
        SettingsPanel4 panel = new SettingsPanel4();
        StatisticsPanel row = panel.rows.get(0);
        row.firstRadio.doClick();
        row.pageSizeCombo.setSelectedIndex(1);
        // Tolerance 50, together with the first radio and page size 1 chosen above.
        row.inputField.setText("50");
        row.applyButton.doClick();
        // The run marks the layer-2 record of the true direction as selected, not the false one.
        assertTrue(statistics.getStatistics("a", 2, true).selected);
        assertFalse(statistics.getStatistics("a", 2, false).selected);
        // a deviation of 30 is within the tolerance of 50
        assertEquals(1, trace.getDouble(0, 0), 0);
        assertEquals(1, statistics.getStatistics("a", 2, true).values[30]);
        // the primary station's own velocity counts: at 500 m/s in layer 2 the deviation is 23
        context.getPrimaryTable().setDouble(0, 3, 500);
        row.applyButton.doClick();
        assertEquals(1, statistics.getStatistics("a", 2, true).values[23]);
    }

    @Test
    public void settingsApplyNeedsStatisticsForTheChoiceAndClampsTheTolerance() throws Exception {
        // a negligible sum: any run blanks the first row; the second keeps a trace of layer 1
        Table trace = balance("a", new double[] { 1, 0, 0 }, new double[] { 1, 50, 50 });
        SettingsPanel4 panel = new SettingsPanel4();
        StatisticsPanel row = panel.rows.get(0);
        // No statistics entry exists yet, so Apply leaves both the trace and the typed tolerance
        // unchanged.
        row.inputField.setText("2");
        row.applyButton.doClick();
        assertEquals(1, trace.getDouble(0, 0), 0);
        assertEquals("2", row.inputField.getText());
        // Once an entry for "a" exists and the panel is refreshed, Apply raises the tolerance of 2
        // to 5.0 and runs.
        statistics.getEntry("a", 0, 1, false);
        panel.refreshButton.doClick();
        row.applyButton.doClick();
        assertEquals("5.0", row.inputField.getText());
        assertEquals(-9999, trace.getDouble(0, 0), 0);
        // the panel's own Apply runs the balancer for no entry; the column prefix is hidden (""): every column of the
        // trace table has an entry a direction
        panel.applyButton.doClick();
        // Apply creates two entries for each trace column, and none of them is left selected.
        assertEquals(2 * trace.getColumnCount(), statistics.entries.size());
        for (IntArrayRecord entry : statistics.entries) assertFalse(entry.selected);
    }

    @Test
    public void balancerBlanksTheSelectedColumnWhereTheDeviationExceedsTheTolerance() throws Exception {
        // Deviations are 3, 30 and 0.
        Table trace = balance("a,b", new double[] { 1, 50, 47 }, new double[] { 1, 50, 20 }, new double[] { 1, 0, 0 });
        Balancer balancer = new Balancer();
        // Only column "b" is the target, with tolerance 20.
        balancer.targetName = "b";
        balancer.fallback = 1;
        balancer.tolerance = 20;
        assertTrue(context.run(balancer));
        // Row 0 keeps b because 3 is within 20; row 1 loses b because 30 exceeds 20, while its
        // column a stays.
        assertEquals(1, trace.getDouble(0, 1), 0);
        assertEquals(-9999, trace.getDouble(1, 1), 0);
        assertEquals(1, trace.getDouble(1, 0), 0);
        assertEquals(-9999, trace.getDouble(2, 0), 0);
        IntArrayRecord b = statistics.getStatistics("b", 1, false), a = statistics.getStatistics("a", 1, false);
        // Deviations are counted in the bin of their whole value: the 3 in bin 3 of b, the 30 in
        // bin 30 of a, and nothing in b's bin 30.
        assertEquals(1, b.values[3]);
        assertEquals(0, b.values[30]);
        assertEquals(1, a.values[30]);
    }

    @Test
    public void balancerFloorsTheToleranceAndSkipsOtherRows() throws Exception {
        // deviations 8 (under the floor of 10), 290 (in the last bin), then a killed row and one of layer 2
        Table trace = balance("a", new double[] { 1, 50, 42 }, new double[] { 1, 300, 10 }, new double[] { 1, 50, 0, 1 },
                new double[] { 2, 50, 0 });
        Balancer balancer = new Balancer();
        balancer.targetName = "a";
        balancer.fallback = 1;
        // A tolerance of 5 lies below the floor, so the run uses 10 instead.
        balancer.tolerance = 5;
        assertTrue(context.run(balancer));
        assertEquals(1, trace.getDouble(0, 0), 0);
        assertEquals(-9999, trace.getDouble(1, 0), 0);
        // A sum of 2 means both the killed row and the layer-2 row keep their value of 1.
        assertEquals(2, trace.getDouble(2, 0) + trace.getDouble(3, 0), 0);
        // The kept deviation 8 is counted in the false-direction record and the blanked 290 in the
        // true-direction one.
        assertEquals(1, statistics.getStatistics("a", 1, false).values[8]);
        assertEquals(1, statistics.getStatistics("a", 1, true).values[99]);
    }

    @Test
    public void barChartDrawsACountBarPerBin() {
        ChartData data = new ChartData(new PanelHost());
        // Bin 0 is empty, bin 1 holds the maximum of 4 and bin 2 holds half of it.
        data.counts = new int[] { 0, 4, 2 };
        data.maxCount = 4;
        data.maximum = 30;
        BarChartPanel chart = new BarChartPanel(new PanelHost(), data);
        BufferedImage image = paint(chart, 230, 170);
        // Near the top, bin 1's full-height bar is blue, while bin 2's half-height bar leaves
        // background above it.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(150, 30));
        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(185, 30));
        // Lower down, bin 2's bar is reached, while the empty bin 0 still shows only background.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(185, 100));
        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(115, 100));
        // without the background fill the bars stand on white
        chart.fillBackground = false;
        image = paint(chart, 230, 170);
        assertEquals(Color.BLUE.getRGB(), image.getRGB(150, 30));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(185, 30));
    }

    // the highest row drawn in the bin's colour, of the five 61-pixel bins from x = 80 at 400 wide; -1 where none is
    private static int barTop(BufferedImage image, ColorMap series, int bin) {
        int top = -1;
        // The scan starts two pixels inside the bin and stops two short of its end, so the edges
        // of neighbouring bins are not counted. For example, bin 1 spans x 141 to 201 and is
        // scanned from 143 to 199.
        for (int x = 82 + 61 * bin; x < 139 + 61 * bin; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Smaller y is higher on screen, so the minimum y found is the top of the bar.
                if (image.getRGB(x, y) == series.colorAt(bin).getRGB() && (top < 0 || y < top)) top = y;
            }
        }
        return top;
    }

    @Test
    public void logChartDrawsTheCountedBinsOnALinearOrLogarithmicScale() {
        ColorMap series = new ColorMap(5);
        series.setRange(0, 50);
        int[] counts = { 1, 10, 100, 0, 1000 };
        for (int bin = 0; bin < 5; bin++) {
            // Values 0, 12.5, 25, 37.5 and 50 each fall into their own bin of the 0 to 50 range,
            // counted 1, 10, 100, 0 and 1000 times.
            for (int i = 0; i < counts[bin]; i++) series.count(12.5 * bin);
        }
        LogChartPanel chart = new LogChartPanel(new ChartTheme());
        chart.setSeries(series);
        BufferedImage linear = paint(chart, 400, 300);
        // 260 pixels for 1000: the single value's bar is less than a pixel high
        assertEquals(-1, barTop(linear, series, 0));
        assertEquals(-1, barTop(linear, series, 3));
        // On the linear scale a larger count draws a higher bar, so its top y is smaller.
        assertTrue(barTop(linear, series, 4) < barTop(linear, series, 2));
        assertTrue(barTop(linear, series, 2) < barTop(linear, series, 1));
        chart.linearScale = false;
        BufferedImage log = paint(chart, 400, 300);
        // On the log scale each tenfold rise in count lifts the bar by the same number of pixels.
        // Bins 0 to 1, 1 to 2, and 2 to 4 are each a tenfold step.
        int step = barTop(log, series, 0) - barTop(log, series, 1);
        assertTrue(step > 50);
        assertEquals(step, barTop(log, series, 1) - barTop(log, series, 2), 1);
        assertEquals(step, barTop(log, series, 2) - barTop(log, series, 4), 1);
        // A bin with no values draws nothing on either scale.
        assertEquals(-1, barTop(log, series, 3));
    }

    /**
     * Builds a period with the given number and the given count of empty samples.
     */
    private static Period period(int number, int samples) {
        Period period = new Period();
        period.number = number;
        for (int i = 0; i < samples; i++) period.samples.add(new Sample());
        return period;
    }

    @Test
    public void geometryViewShowsTheResultPeriodsAsATree() throws Exception {
        project();
        // Two periods with two samples and one sample give the tree 2 children and 3
        // grandchildren.
        context.getPrimaryResults().put(period(1, 2), 1);
        context.getPrimaryResults().put(period(2, 1), 2);
        GeometryView view = new GeometryView();
        // the view's title is the hidden string "", the title that shows the tree; period and sample labels are "" too
        assertEquals(4, view.getTabCount());
        // The tree sits at tab 1, between the summary pane and, at tab 3, the history pane.
        assertSame(view.summaryPane, view.getComponentAt(0));
        assertSame(view.historyPane, view.getComponentAt(3));
        TreeModel tree = find(view.getComponentAt(1), JTree.class).getModel();
        Object root = tree.getRoot();
        assertEquals(2, tree.getChildCount(root));
        assertEquals(3, tree.getChildCount(tree.getChild(root, 0)) + tree.getChildCount(tree.getChild(root, 1)));
    }

    @Test
    public void statsTabsShowATreeOnlyForGeometryUnderTheEmptyTitle() {
        assertEquals(3, new StatsTabbedPane(null, "x", Category.Geometry).getTabCount());
        assertEquals(3, new StatsTabbedPane(null, "", Category.StackTraceTable).getTabCount());
        // With no results loaded, the Geometry tree has a root with no children.
        StatsTabbedPane empty = new StatsTabbedPane(null, "", Category.Geometry);
        TreeModel tree = find(empty.getComponentAt(1), JTree.class).getModel();
        assertEquals(0, tree.getChildCount(tree.getRoot()));
    }

    @Test
    public void mainTabbedPanelShowsTheSettingsAndTheStackTraceTabs() throws Exception {
        project();
        MainTabbedPanel panel = new MainTabbedPanel();
        // The panel's model opened the project database, and it is closed so that restore() can
        // delete the temporary folder.
        panel.model.getDatabase().getConnection().close();
        assertSame(panel.settingsTab, panel.tabs.getComponentAt(0));
        assertSame(panel.logTab, panel.tabs.getComponentAt(1));
        assertEquals(3, panel.logTab.getTabCount());
    }

    @Test
    public void mainTabsShowTheInfoTablesAndTheRegistry() {
        Registry.getInstance().listModel.addElement("entry");
        try { // the registry list is shared: take the entry out again
            MainTabs tabs = new MainTabs();
            // The four tabs are a general panel, two tables with fixed column widths of 800 and
            // 400, and the registry list.
            assertEquals(4, tabs.getTabCount());
            assertTrue(tabs.getComponentAt(0) instanceof GeneralPanel);
            assertEquals(800, ((SizedTable) tabs.getComponentAt(1)).getTable().getColumnModel().getColumn(1).getWidth());
            assertEquals(400, ((DefaultTablePanel) tabs.getComponentAt(2)).getTable().getColumnModel().getColumn(0).getWidth());
            assertEquals("entry", find(tabs.getComponentAt(3), JList.class).getModel().getElementAt(0));
        } finally {
            Registry.getInstance().listModel.removeElement("entry");
        }
    }

    @Test
    public void splitLayoutPanelOpensAClosableTabForTheChosenEntry() {
        SplitLayoutPanel panel = new SplitLayoutPanel();
        panel.detailPanel.href = "h";
        panel.detailPanel.title = "x";
        // Requests titled "x" and "" open no tab.
        panel.onEvent(panel.detailPanel, null);
        panel.detailPanel.title = "";
        panel.onEvent(panel.detailPanel, null);
        assertEquals(0, panel.tabs.getTabCount());
        // A filter-type request opens a FilterHost2 tab.
        panel.detailPanel.title = ColumnKeys.FILTER_TYPE;
        panel.onEvent(panel.detailPanel, null);
        assertEquals(1, panel.tabs.getTabCount());
        assertTrue(panel.tabs.getComponentAt(0) instanceof FilterHost2);
        // the tab title format is a hidden string "": every tab is titled "", so a later request selects tab 0
        panel.detailPanel.title = ColumnKeys.OWNER_TYPE;
        panel.onEvent(panel.detailPanel, null);
        assertEquals(1, panel.tabs.getTabCount());
        // Closing that tab empties the pane, so the owner-type request then opens an Owner3 at
        // index 0.
        find(panel.tabs.getTabComponentAt(0), TabCloseButton.class).doClick();
        panel.onEvent(panel.detailPanel, null);
        assertTrue(panel.tabs.getComponentAt(0) instanceof Owner3);
    }

    @Test
    public void crosshairMarkerDrawsLinesAndADotAtItsPosition() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        PaintContext paint = new PaintContext();
        paint.viewport = new Viewport();
        paint.viewport.setSize(100, 100);
        // 100 pixels for a range of 10, so each unit is 10 pixels and the point (3, 6) lands at
        // pixel (30, 60).
        paint.viewport.setXRange(0, 10);
        paint.viewport.setYRange(0, 10);
        paint.graphics = image.createGraphics();
        CrosshairMarker marker = new CrosshairMarker(new DataModel2());
        marker.xPos = 3;
        marker.yPos = 6;
        marker.applyStyle(paint, 0);
        assertEquals(0, image.getRGB(30, 5) & 0xffffff); // layer 0: not drawn
        paint.layer = 1;
        marker.showCrosshair = false;
        marker.applyStyle(paint, 0);
        // With the crosshair off only the dot at (30, 60) is drawn, and the vertical line at (30,
        // 5) stays black.
        assertNotEquals(0, image.getRGB(30, 60) & 0xffffff);
        assertEquals(0, image.getRGB(30, 5) & 0xffffff);
        marker.showCrosshair = true;
        marker.applyStyle(paint, 0);
        // With the crosshair on, the vertical line passes through x 30 and the horizontal line
        // through y 60 reaches x 90.
        assertNotEquals(0, image.getRGB(30, 5) & 0xffffff);
        assertNotEquals(0, image.getRGB(90, 60) & 0xffffff);
    }

    @Test
    public void gridPanelLaysOutTheChosenRowsAndColumnsOfCells() throws Exception {
        ArrayList<Cell2> cells = new ArrayList<>();
        GridPanel2 grid = new GridPanel2(new DataModel2(), cells);
        grid.setSize(300, 300);
        // Runs the layout work queued by setSize before the grid is changed.
        SwingUtilities.invokeAndWait(() -> { });
        grid.setGridSize(2, 3);
        // The grid filled the list with nine cells, the 3 by 3 maximum. With 2 rows and 3 columns,
        // only the first six are visible and active.
        for (int i = 0; i < 9; i++) assertEquals(i < 6, cells.get(i).isVisible() && cells.get(i).active);
        // Cell 5 is at row 1, column 2: 300 / 3 = 100 wide and 300 / 2 = 150 tall, so its origin
        // is (200, 150).
        assertEquals(new Rectangle(200, 150, 100, 150), cells.get(5).getBounds());
        // rows and columns are clamped to 1..3; a cell height under 10 keeps the layout
        grid.setGridSize(0, 9);
        // (0, 9) becomes 1 row by 3 columns, so cell 2 fills the full 300-pixel height.
        assertEquals(new Rectangle(200, 0, 100, 300), cells.get(2).getBounds());
        assertFalse(cells.get(3).isVisible());
        grid.setSize(300, 20);
        SwingUtilities.invokeAndWait(() -> { });
        // At 20 pixels high, 3 rows would give cells 6 pixels tall, so the layout stays at one row
        // and cell 3 stays hidden.
        grid.setGridSize(3, 3);
        assertFalse(cells.get(3).isVisible());
    }
}
