import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.Test;
import org.w3c.dom.Element;

public class PlotCoreTest {
    private BufferedImage img;

    // a 100x100 pixel view of the world 0..10 on both axes
    private PaintContext paint(int layer) {
        Viewport view = new Viewport();
        view.setSize(100, 100);
        view.setXRange(0, 10);
        view.setYRange(0, 10);
        PaintContext c = new PaintContext();
        c.viewport = view;
        c.colorMap = new ColorMap(10);
        c.layer = layer;
        img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        c.graphics = img.createGraphics();
        return c;
    }

    private int rgb(int x, int y) {
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    private boolean has(Color color) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == color.getRGB()) return true;
        return false;
    }

    private static Sample2 sample(double x, double y, String picks) throws Exception {
        Element e = XmlUtil.newDocument().createElement("sample");
        e.setAttribute("x", "" + x);
        e.setAttribute("y", "" + y);
        e.setTextContent(picks);
        Sample2 s = new Sample2();
        s.load(e);
        return s;
    }

    private static ScatterInterpolator interpolator(Sample2... samples) {
        ScatterInterpolator si = new ScatterInterpolator();
        for (Sample2 s : samples) si.points.add(s);
        return si;
    }

    private static InputState input(MouseAction status, int x, int y, int button, int modifiers) {
        InputState s = new InputState();
        s.status = status;
        s.pointX = x;
        s.pointY = y;
        s.zoomX = x / 10.0;
        s.zoomY = y / 10.0;
        s.selection = new PlotCoreTest().paint(0).viewport;
        s.lastMouseEvent = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false, button);
        return s;
    }

    @Test
    public void drawLineMapsWorldCoordinatesToPixels() {
        PaintContext c = paint(0);
        c.viewport.setXRange(10, 20);
        c.graphics.setColor(Color.RED);
        c.drawLine(10, 5, 20, 5);
        assertEquals(0xFF0000, rgb(50, 50));
        assertEquals(0, img.getRGB(50, 20));
    }

    @Test
    public void plotPanelUpdateFitsTheCanvasToItsLayers() {
        PlotPanel panel = new PlotPanel(400, 300);
        LineOverlay overlay = new LineOverlay();
        overlay.addSegment(2, 10, 8, 30);
        panel.plot.layers.add(overlay);
        panel.update();
        assertEquals(2, panel.canvas.getMinX(), 0);
        assertEquals(8, panel.canvas.getMaxX(), 0);
        assertEquals(10, panel.canvas.getMinY(), 0);
        assertEquals(30, panel.canvas.getMaxY(), 0);
        // Inverted: the smallest y is at the bottom edge
        assertEquals(10, panel.canvas.toWorldY(300), 1e-9);
    }

    @Test
    public void cellStateDrawsGridLinesAndLabels() {
        CellState cells = new CellState();
        cells.gridColor = Color.GREEN;
        cells.showVerticalGrid = true;
        cells.showLeftLabels = true;
        cells.applyStyle(paint(0), 0);
        assertEquals(0x00FF00, rgb(60, 50));
        assertEquals(0x00FF00, rgb(50, 55));
        assertEquals(0, img.getRGB(55, 55));
        assertTrue(has(Color.BLACK));
    }

    @Test
    public void lineOverlayDrawsItsSegmentsInRed() {
        LineOverlay overlay = new LineOverlay();
        overlay.addSegment(1, 5, 9, 5);
        overlay.applyStyle(paint(0), 0);
        assertEquals(0xFF0000, rgb(50, 50));
        assertEquals(0, img.getRGB(50, 30));
    }

    @Test
    public void costGridPlotPathFollowsTheCheapCells() throws Exception {
        CostGridPlot grid = new CostGridPlot(10, new float[] { 0, 10, 20 }, 2);
        grid.setDirection(0, 0, 60, 0);
        for (float[] w : grid.pointWeights) w[0] = w[2] = 10;
        for (float[] w : grid.pointWeights) w[1] = 1;
        grid.computeAccent(0);
        grid.distance = 50;
        grid.computePath(-10, 0);
        assertEquals(5, grid.towerIx);
        for (int i = 2; i <= 5; i++) assertEquals(2, grid.track[i]);
        assertEquals(10, grid.maxValue, 0);
    }

    @Test
    public void markerLinkDrawsTwoMarkersAndALink() {
        MarkerLink link = new MarkerLink();
        link.active = true;
        link.x1 = link.y1 = 2;
        link.x2 = link.y2 = 8;
        assertTrue(link.isEnabled(0));
        link.applyStyle(paint(0), 0);
        assertTrue(has(Color.BLUE));
        assertTrue(has(Color.GREEN));
        assertEquals(0xFFFF00, rgb(50, 50));
        assertFalse(link.isEnabled(0));
    }

    @Test
    public void pointSeriesPlotsTheSourcePoints() {
        PlotPanel panel = new PlotPanel(300, 300);
        panel.plot.layers.add(new PointSeries(new DataSource() {
            public int count() { return 3; }
            public double getX(int i) { return 5 * i; }
            public double getY(int i) { return 5 * i; }
        }));
        panel.update();
        img = panel.plot.image;
        assertEquals(10, panel.canvas.getMaxX(), 0);
        assertEquals(0xFF6F6F, rgb(150, 150));
        assertEquals(0, img.getRGB(150, 100));
    }

    @Test
    public void pointSeriesColoursItsValuesThroughTheColourMap() {
        PlotPanel panel = new PlotPanel(300, 300);
        panel.plot.layers.add(PointSeries.ofSize(3));
        panel.update();
        img = panel.plot.image;
        // point 1 is at (1, 2), the middle of the plot, and has value 1 of the range 0..2
        assertEquals(panel.undoStack.getColor(1).getRGB(), img.getRGB(150, 150));
        assertEquals(panel.undoStack.getColor(2), panel.undoStack.getColor(9));
    }

    @Test
    public void pointSeries2NeverReadsItsPointFile() throws Exception {
        File file = File.createTempFile("points", ".bin");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(1000);
            out.writeInt(1);
            out.writeDouble(3);
            out.writeDouble(4);
        }
        // the RandomAccessFile mode is the hidden "", which throws before the file is read
        assertTrue(new PointSeries2(file.getPath()).points.isEmpty());
    }

    @Test
    public void overlaysPaintOnlyInTheirOwnPass() throws Exception {
        MarkerLink link = new MarkerLink();
        link.active = true;
        link.x2 = link.y2 = 8;
        Selector[] mainPass = { new CellState(), new LineOverlay(), link, PointSeries.ofSize(3) };
        ((LineOverlay) mainPass[1]).addSegment(1, 5, 9, 5);
        PaintContext c = paint(1);
        for (Selector s : mainPass) s.applyStyle(c, 0);
        ScatterInterpolator si = interpolator(sample(5, 5, "0 1"));
        si.applyStyle(paint(0), 0);
        assertEquals(0, img.getRGB(50, 50) | img.getRGB(0, 50) | img.getRGB(80, 80));
        si.applyStyle(paint(1), 0);
        assertEquals(0x00FF00, rgb(50, 50));
    }

    @Test
    public void scatterInterpolatorWeightsControlPointsByInverseDistance() throws Exception {
        ScatterInterpolator si = interpolator(sample(0, 0, "0 10 100 20"), sample(1000, 1000, "0 50"));
        si.setParams(0, 100, 2);
        float[] near = si.interpolate(1, 1);
        assertEquals(10, near[0], 0.01);
        assertEquals(20, near[1], 0.01);
        float[] middle = si.interpolate(500, 500);
        assertEquals(30, middle[0], 0.01);
        assertEquals(35, middle[1], 0.01);
    }

    @Test
    public void scatterInterpolatorAddsSelectsAndRemovesPointsByScreenPosition() throws Exception {
        Sample2 a = sample(2, 2, "0 1");
        ScatterInterpolator si = interpolator(a);
        try {
            si.addPoint(60, 60);
            fail("points can only be placed once drawn");
        } catch (Exception expected) {
        }
        si.applyStyle(paint(1), 0);
        assertTrue(si.addPoint(60, 60));
        assertEquals(2, si.size());
        assertEquals(6, si.selected.x, 1e-9);
        // the new point has no picks yet, so the next click drops it and picks a
        assertTrue(si.addPoint(22, 22));
        assertSame(a, si.selected);
        assertEquals(1, si.size());
        assertFalse(si.addPoint(22, 22));
        si.removeNearest(90, 90);
        assertEquals(0, si.size());
        assertNull(si.selected);
        try {
            si.interpolate(1, 1);
            fail("no control points");
        } catch (Exception expected) {
        }
    }

    @Test
    public void scatterInterpolatorSaveAndLoadStopAtTheHiddenTags() throws Exception {
        File folder = Files.createTempDirectory("scatter").toFile();
        ScatterInterpolator si = interpolator(sample(1, 2, "0 5"));
        File saved = new File(folder, "saved.xml");
        si.save(saved.getPath());
        // the root tag is the hidden "": createElement throws and nothing is written
        assertFalse(saved.exists());
        File file = new File(folder, "points.xml");
        Files.write(file.toPath(), "<samples><sample x=\"1\" y=\"2\">0 5</sample></samples>".getBytes());
        si.load(file.getPath());
        // the sample tag is the hidden "", so no child element matches
        assertEquals(0, si.size());
    }

    @Test
    public void kernelSmootherMovesOutTheTraceAndMutesTheStretch() throws Exception {
        KernelSmoother nmo = new KernelSmoother();
        nmo.allocate(10, 0, 1);
        float[] trace = new float[20];
        for (int i = 0; i < trace.length; i++) trace[i] = i;
        // velocity 1000, offset 3, stretch 25%: times below 4 are muted
        nmo.computeProfile(1000, trace, 0, 1, 3, 25);
        float[] out = nmo.getValues();
        assertEquals(0, out[3], 0);
        assertEquals(5, out[4], 1e-5);
        assertEquals(Math.sqrt(34), out[5], 1e-5);
        assertEquals(Math.sqrt(90), out[9], 1e-5);
    }

    @Test
    public void interpolationTableBlendsNeighbourSamplesWithFractionalWeights() throws Exception {
        ScatterInterpolator si = interpolator(sample(0, 0, "0 1000"));
        InterpolationTable table = new InterpolationTable(0, 0, si, 0, 1, 10, 0, 3, 2, 100);
        float[] in = new float[10];
        for (int i = 0; i < in.length; i++) in[i] = i;
        float[] out = new float[10];
        table.accumulateRow(out, in, null, 3);
        assertEquals(0, out[1], 0);
        assertEquals(Math.sqrt(13), out[2], 1e-4);
        assertEquals(Math.sqrt(34), out[5], 1e-4);
    }

    @Test
    public void lookupTableSpreadsSpectrumColumnsOverRows() throws Exception {
        ScatterInterpolator si = interpolator(sample(0, 0, "0 1000"));
        si.setParams(0, 1, 10);
        LookupTable table = new LookupTable(0, 0, si, 0, 1, 10, 0, 1, 10, 0, 4, 5, 10);
        float[] spectrum = new float[10];
        for (int i = 0; i < spectrum.length; i++) spectrum[i] = i;
        float[] samples = new float[10], weights = new float[10];
        assertTrue(table.fillSamples(samples, spectrum, weights, 3));
        assertEquals(4, samples[3], 0);
        assertEquals(5, samples[4], 0);
        assertEquals(1, weights[3], 0);
        assertEquals(0, weights[2], 0);
        assertFalse(table.fillSamples(samples, spectrum, weights, 4));
    }

    @Test
    public void spectrumCacheKeepsOneSpectrumPerGridCell() throws Exception {
        ScatterInterpolator si = interpolator(sample(0, 0, "0 1000"), sample(1000, 0, "0 3000"));
        SpectrumCache cache = new SpectrumCache(si, 100, 0, 4, 3);
        float[] first = cache.getSpectrum(30, 0);
        assertEquals(3, first.length);
        assertEquals(1000, first[2], 0.1);
        assertSame(first, cache.getSpectrum(-40, 20));
        assertEquals(3000, cache.getSpectrum(1040, 0)[0], 0.1);
    }

    @Test
    public void clickTrackerReportsTheWorldPointAndTheEventsModifiers() {
        ClickTracker tracker = new ClickTracker(MouseEvent.BUTTON1);
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        tracker.addListener(listener);
        InputState state = input(MouseAction.MousePressed, 20, 70, MouseEvent.BUTTON1,
                InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        state.mousePressed = false;
        state.dragged = true;
        state.keyPressed = false;
        tracker.attachTo(state);
        assertEquals(1, heard.size());
        assertEquals(2, tracker.scaledX, 1e-9);
        assertEquals(7, tracker.scaledY, 1e-9);
        assertTrue(tracker.shiftDown);
        assertFalse(tracker.altDown);
        assertTrue(tracker.ctrlDown);
    }

    @Test
    public void cursorTrackerTellsListenersWhereTheMouseMoved() {
        CursorTracker tracker = new CursorTracker();
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        tracker.addListener(listener);
        tracker.attachTo(input(MouseAction.MouseMoved, 30, 40, MouseEvent.NOBUTTON, 0));
        assertEquals(1, heard.size());
        assertEquals(3, tracker.worldX, 1e-9);
        assertEquals(4, tracker.worldY, 1e-9);
    }

    @Test
    public void selectableSegmentStretchesARubberBandFromPressToRelease() {
        SelectableSegment band = new SelectableSegment();
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        band.addListener(listener);
        band.attachTo(input(MouseAction.MousePressed, 20, 30, MouseEvent.BUTTON1, 0));
        assertTrue(band.pressed);
        band.attachTo(input(MouseAction.MouseDragged, 80, 80, MouseEvent.BUTTON1, 0));
        assertEquals(1, heard.size());
        band.handleEvent(paint(0));
        assertEquals(0x0000FF, rgb(40, 40));
        band.attachTo(input(MouseAction.MouseReleased, 90, 60, MouseEvent.BUTTON1, 0));
        assertEquals(2, heard.size());
        assertTrue(band.released);
        assertEquals(9, band.endX, 1e-9);
        assertEquals(6, band.endY, 1e-9);
        band.handleEvent(paint(0));
        assertFalse(has(Color.BLUE));
    }

    @Test
    public void mouseTrackersIgnoreOtherButtonsAndActions() {
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        ClickTracker clicks = new ClickTracker(MouseEvent.BUTTON1);
        CursorTracker cursor = new CursorTracker();
        clicks.addListener(listener);
        cursor.addListener(listener);
        clicks.attachTo(input(MouseAction.MousePressed, 20, 30, MouseEvent.BUTTON3, 0));
        clicks.attachTo(input(MouseAction.MouseMoved, 20, 30, MouseEvent.BUTTON1, 0));
        cursor.attachTo(input(MouseAction.MousePressed, 20, 30, MouseEvent.BUTTON1, 0));
        assertTrue(heard.isEmpty());
        SelectableSegment band = new SelectableSegment();
        band.attachTo(input(MouseAction.MousePressed, 20, 30, MouseEvent.BUTTON3, 0));
        assertFalse(band.pressed);
        Model model = new Model();
        model.addNode();
        model.getFilter().addColumn("pick", "x", ValueType.Float);
        // the column names it looks for are the hidden "", so no selection is found
        band.updateFromSelection(model, "pick");
        assertFalse(band.hasSelection);
        band.attachTo(input(MouseAction.MousePressed, 20, 30, MouseEvent.BUTTON1, 0));
        assertFalse(band.pressed);
    }

    @Test
    public void scaledScrollBarReportsTheVisibleRangeTheUserMovesTo() {
        ArrayList<double[]> heard = new ArrayList<>();
        Updater updater = (bar, mode, start, end) -> heard.add(new double[] { mode, start, end });
        ScaledScrollBar bar = new ScaledScrollBar(JScrollBar.HORIZONTAL, updater);
        bar.setRange(0, 100, 20, 40);
        assertTrue(heard.isEmpty());
        assertFalse(bar.adjusting);
        bar.setValue(5000);
        assertEquals(1, heard.size());
        assertArrayEquals(new double[] { JScrollBar.HORIZONTAL, 50, 70 }, heard.get(0), 1e-9);
    }

    @Test
    public void scaledScrollBarTurnsVerticalBarsAndResetsWhenAllIsVisible() {
        ArrayList<double[]> heard = new ArrayList<>();
        Updater updater = (bar, mode, start, end) -> heard.add(new double[] { start, end });
        ScaledScrollBar bar = new ScaledScrollBar(JScrollBar.VERTICAL, updater);
        bar.setRange(0, 100, 20, 40);
        bar.setValue(5000);
        assertArrayEquals(new double[] { 30, 50 }, heard.get(0), 1e-9);
        bar.setRange(0, 100, 0, 100);
        assertFalse(bar.isEnabled());
        assertTrue(bar.adjusting);
        bar.setValue(3000);
        assertEquals(1, heard.size());
    }

    @Test
    public void imagePanelShowsTheLoadedImageCentred() throws Exception {
        File file = File.createTempFile("image", ".png");
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        red.createGraphics().fillRect(0, 0, 10, 10);
        ImageIO.write(red, "png", file);
        ImagePanel panel = new ImagePanel();
        panel.setSize(40, 40);
        panel.loadImage(file.getPath());
        img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(img.createGraphics());
        assertEquals(0xFFFFFF, rgb(20, 20));
        assertEquals(0xFFFFC8, rgb(2, 2));
        panel.loadImage(file.getPath() + ".missing");
        assertNull(panel.image);
    }

    @Test
    public void limitFieldPanelSettingsCollideUnderTheHiddenKeys() {
        Preferences prefs = new Preferences();
        LimitFieldPanel panel = new LimitFieldPanel("limits", "use");
        panel.loadSettings(prefs, "amp");
        panel.checkBox.setSelected(true);
        panel.lowField.setText("1");
        panel.highField.setText("5");
        panel.applySettings();
        // all three keys are the hidden "": the last field written wins
        assertEquals("5", prefs.getNode("amp").get(""));
        LimitFieldPanel again = new LimitFieldPanel("limits", "use");
        again.loadSettings(prefs, "amp");
        assertFalse(again.isChecked());
        assertEquals(5, again.getLowValue(), 0);
        assertEquals(5, again.getHighValue(), 0);
    }

    @Test
    public void colorTableViewListsOneRowPerSchemaColumn() {
        Model model = new Model();
        model.getFilter().addColumn("pick", "time", ValueType.Int);
        model.getFilter().addColumn("pick", "amp", ValueType.Int);
        ColorTableView view = new ColorTableView();
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        view.getSelection().addListener(listener);
        view.setRecord(model);
        assertEquals(2, view.table.getRowCount());
        assertEquals("amp", view.table.getValueAt(1, 0));
        view.table.setValueAt(Boolean.FALSE, 0, 3);
        assertEquals(1, heard.size());
    }

    @Test
    public void pointClusterAndSectorGeometry() {
        Point3D origin = new Point3D(0, 0, 0);
        assertEquals(5, origin.distanceXY(new Point3D(3, 4, 12)), 1e-9);
        assertEquals(13, origin.distance3D(new Point3D(3, 4, 12)), 1e-9);
        Point3D centre = origin.circumcenter(new Point3D(4, 0), new Point3D(0, 2));
        assertEquals(2, centre.getX(), 1e-9);
        assertEquals(1, centre.getY(), 1e-9);
        Cluster cluster = new Cluster(0, 0, 0);
        cluster.addPoint(2, 4, 6);
        cluster.addPoint(4, -4, 0);
        assertEquals(2, cluster.sumX, 1e-9);
        assertEquals(0, cluster.sumY, 1e-9);
        assertEquals(2, cluster.sumZ, 1e-9);
        assertTrue(cluster.isWithinRadius(3, 0, 2));
        assertFalse(cluster.isWithinRadius(5, 0, 2));
        AngularRange sector = new AngularRange();
        sector.configure(2 * Math.PI, Math.PI / 2, false);
        assertTrue(sector.contains(0.5));
        assertFalse(sector.contains(1.0));
        assertFalse(sector.contains(Math.PI));
        sector.configure(0, Math.PI / 2, true);
        assertTrue(sector.contains(Math.PI));
        assertFalse(sector.contains(Math.PI / 2));
    }

    @Test
    public void axisRangeKeepsValueToPixelMappingAndCurveRenumbers() {
        AxisRange axis = new AxisRange();
        axis.minValue = axis.minPixel = 0;
        axis.maxValue = 100;
        axis.maxPixel = 200;
        axis.setRange(50, 100);
        assertEquals(100, axis.minPixel, 1e-9);
        axis.setMaxValue(150);
        assertEquals(300, axis.maxPixel, 1e-9);
        axis.setRange(5, 5.5);
        assertEquals(50, axis.minValue, 0);
        Curve2 curve = new Curve2();
        for (int index : new int[] { 3, 1, 2 }) {
            AxisRange point = new AxisRange();
            point.index = index;
            curve.points.add(point);
        }
        curve.sortPoints();
        assertEquals(1, curve.points.get(0).index);
        assertEquals(3, curve.points.get(2).index);
        curve.replaceValue(1, 3);
        assertEquals(2, curve.points.size());
        assertEquals(3, curve.points.get(0).index);
        curve.replaceValue(2, 0);
        assertTrue(curve.containsValue(2));
    }
}
