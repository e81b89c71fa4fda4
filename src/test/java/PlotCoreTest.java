/*
 * Exercises the plotting core by drawing into a fresh 100x100 pixel image and reading pixels back,
 * driving mouse trackers through dispatched events, and checking scroll bars, interpolators,
 * sample tables and geometry helpers. The paint helper maps the world range 0..10 onto those 100
 * pixels, so one world unit is 10 pixels. Each test gets new instances of the shared fields: img
 * holds the last image drawn, heard collects listener sources and moves collects updater calls.
 * The paint helper must run before rgb or has, because both read whatever image paint last put in
 * img.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JScrollBar;

import org.junit.Test;
import org.w3c.dom.Element;

public class PlotCoreTest {
    /**
     * Each constant serves both as the button of a dispatched MouseEvent and as the button a
     * ClickTracker is built to accept.
     */
    private static final int LEFT = MouseEvent.BUTTON1, RIGHT = MouseEvent.BUTTON3;
    /**
     * Replaced by every call to paint, or set directly by a test; rgb and has always read the
     * current one.
     */
    private BufferedImage img;
    private final ArrayList<Object> heard = new ArrayList<>();
    /**
     * Records only the source of each notification, so heard.size() counts how many times
     * listeners were told.
     */
    private final ValueListener listener = (source, value) -> heard.add(source);
    private final ArrayList<double[]> moves = new ArrayList<>();
    /**
     * Stores each call as {mode, start, end}; the tests pass the scroll bar orientation as the
     * mode and compare it against JScrollBar constants.
     */
    private final Updater updater = (bar, mode, start, end) -> moves.add(new double[] { mode, start, end });

    // a 100x100 pixel view of the world 0..10 on both axes
    private PaintContext paint(int layer) {
        // Viewport is 100 pixels over 10 world units on each axis, so world (5, 5) lands near
        // pixel (50, 50); the layer chooses which drawing pass the painted item answers to.
        PaintContext c = new PaintContext();
        c.viewport = new Viewport();
        c.viewport.setSize(100, 100);
        c.viewport.setXRange(0, 10);
        c.viewport.setYRange(0, 10);
        c.colorMap = new ColorMap(10);
        c.layer = layer;
        img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        c.graphics = img.createGraphics();
        return c;
    }

    private int rgb(int x, int y) {
        // Masking off alpha lets an opaque pixel compare against 0xRRGGBB constants; an untouched
        // pixel of the clear ARGB image reads as 0.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    private boolean has(Color color) {
        int w = img.getWidth();
        // Compares full ARGB values, so only fully opaque pixels of the colour count; a
        // half-transparent stroke of the same hue would not match.
        return Arrays.stream(img.getRGB(0, 0, w, img.getHeight(), null, 0, w)).anyMatch(p -> p == color.getRGB());
    }

    // control points given as x, y, "field value ..."
    private static ScatterInterpolator interpolator(Object... xyPicks) throws Exception {
        ScatterInterpolator si = new ScatterInterpolator();
        // The varargs come in groups of three, so the length must be a multiple of 3 or the last
        // group reads past the end.
        for (int i = 0; i < xyPicks.length; i += 3) {
            Element e = XmlUtil.newDocument().createElement("sample");
            e.setAttribute("x", "" + xyPicks[i]);
            e.setAttribute("y", "" + xyPicks[i + 1]);
            e.setTextContent((String) xyPicks[i + 2]);
            // The new sample is appended before it loads, and size() then indexes it, so size()
            // must track points.size().
            si.points.add(new Sample2());
            si.points.get(si.size() - 1).load(e);
        }
        return si;
    }

    // a 100x100 pixel plot of the world 0..10 on both axes, y growing down, its mouse joined to the trackers
    private static Display display(AbstractPlotItem... trackers) {
        Display d = new Display(true);
        d.setSize(100, 100);
        d.setXRange(0, 10);
        d.setYRange(0, 10);
        // Trackers are added in argument order, which is the order they are handed each event.
        for (AbstractPlotItem t : trackers) d.addTracker(t);
        return d;
    }

    private static void mouse(Display d, int id, int x, int y, int button, int modifiers) {
        // dispatchEvent runs the listeners on the calling thread, so tracker fields are set before
        // this returns; the event has click count 1 and is not a popup trigger.
        d.dispatchEvent(new MouseEvent(d, id, 0, modifiers, x, y, 1, false, button));
    }

    private static float[] ramp(int n) {
        float[] r = new float[n];
        // Each value equals its index, so any output read from a ramp tells which input position
        // was sampled; ramp(20)[4] is 4.
        for (int i = 0; i < n; i++) r[i] = i;
        return r;
    }

    @Test
    public void drawLineMapsWorldCoordinatesToPixels() {
        PaintContext c = paint(0);
        // World x 10..20 now covers 100 pixels, so the segment from x 10 to 20 at y 5 spans row 50
        // and passes through pixel (50, 50).
        c.viewport.setXRange(10, 20);
        c.drawLine(10, 5, 20, 5);
        assertTrue(img.getRGB(50, 50) != 0);
        // Pixel (50, 20) is off the line and keeps its fully clear ARGB value of 0.
        assertEquals(0, img.getRGB(50, 20));
    }

    @Test
    public void plotPanelUpdateFitsTheCanvasToItsLayers() {
        // The panel is 400x300, so the checks read the world edges at pixel columns 0 and 400 and
        // rows 0 and 300.
        PlotPanel panel = new PlotPanel(400, 300);
        LineOverlay overlay = new LineOverlay();
        overlay.addSegment(2, 10, 8, 30);
        panel.plot.addLayer(overlay, 0);
        panel.update();
        Viewport v = panel.canvas;
        // Inverted: y 10 is at the bottom edge, y 30 at the top
        assertArrayEquals(new double[] { 2, 8, 10, 30 }, new double[] { v.toWorldX(0), v.toWorldX(400), v.toWorldY(300), v.toWorldY(0) }, 1e-9);
    }

    @Test
    public void cellStateDrawsGridLinesAndLabels() {
        CellState cells = new CellState();
        cells.gridColor = Color.GREEN;
        cells.showVerticalGrid = true;
        cells.showLeftLabels = true;
        cells.applyStyle(paint(0), 0);
        // The grid checks pin column 55 and row 55 as green, keep their crossing at (55, 55)
        // clear, and take any opaque black pixel as label text.
        assertEquals(0x00FF00, rgb(55, 50));
        assertEquals(0x00FF00, rgb(50, 55));
        assertEquals(0, img.getRGB(55, 55));
        assertTrue(has(Color.BLACK));
    }

    @Test
    public void lineOverlayDrawsItsSegmentsInRed() {
        LineOverlay overlay = new LineOverlay();
        overlay.addSegment(1, 5, 9, 5);
        overlay.applyStyle(paint(0), 0);
        // The segment at world y 5 from x 1 to 9 covers pixels 10..90 of row 50, so the middle
        // pixel is red.
        assertEquals(0xFF0000, rgb(50, 50));
    }

    @Test
    public void costGridPlotPathFollowsTheCheapCells() throws Exception {
        // sample levels 0, -5, -10, -15, -20: -10 is cheap in columns 0..2, -20 from column 3 on
        CostGridPlot grid = new CostGridPlot(10, new float[] { 0, 10, 20 }, 2);
        grid.setDirection(0, 0, 60, 0);
        // The first three points weight their middle slot as the cheap one and the rest weight
        // their last slot, so the expected track jumps from 2 to 4 at entry 3.
        for (int i = 0; i < grid.pointWeights.length; i++)
            grid.pointWeights[i] = i < 3 ? new float[] { 10, 1, 10 } : new float[] { 10, 10, 1 };
        grid.computeAccent(0);
        grid.distance = 50;
        grid.computePath(-20, 0);
        assertArrayEquals(new int[] { 2, 2, 4, 4, 4 }, Arrays.copyOfRange(grid.track, 1, 6));
    }

    @Test
    public void markerLinkDrawsTwoMarkersAndALink() {
        MarkerLink link = new MarkerLink();
        link.active = true;
        // The markers sit at world (2, 2) and (8, 8), pixels 20 and 80 on each axis, and the link
        // between them crosses the centre pixel (50, 50), which must be yellow.
        link.x1 = link.y1 = 2;
        link.x2 = link.y2 = 8;
        link.applyStyle(paint(0), 0);
        assertTrue(has(Color.BLUE) && has(Color.GREEN));
        assertEquals(0xFFFF00, rgb(50, 50));
    }

    @Test
    public void pointSeriesPlotsTheSourcePoints() {
        PlotPanel panel = new PlotPanel(300, 300);
        // The three source points are (0, 0), (5, 5) and (10, 10); after update fits the view to
        // them, (5, 5) falls at pixel (150, 150) of the 300-pixel plot.
        panel.plot.addLayer(new PointSeries(new DataSource() {
            public int count() { return 3; }
            public double getX(int i) { return 5 * i; }
            public double getY(int i) { return 5 * i; }
        }), 0);
        panel.update();
        img = panel.plot.image;
        // the half-transparent pink (255, 111, 111, 128) of source points, blended onto a clear image
        assertEquals(0x80FF7070, img.getRGB(150, 150));
    }

    @Test
    public void pointSeriesColoursItsValuesThroughTheColourMap() {
        PlotPanel panel = new PlotPanel(300, 300);
        panel.plot.addLayer(PointSeries.ofSize(3), 0);
        panel.update();
        // point 1 is at (1, 2), the middle of the plot; its value 1 is the middle of 0..2
        ColorMap expected = new ColorMap(30);
        expected.setRange(0, 2);
        assertEquals(expected.getColor(1).getRGB(), panel.plot.image.getRGB(150, 150));
    }

    @Test
    public void pointSeries2NeverReadsItsPointFile() throws Exception {
        File file = File.createTempFile("points", ".bin");
        // ByteBuffer writes big-endian by default: two 4-byte ints and two 8-byte doubles exactly
        // fill the 24 bytes.
        Files.write(file.toPath(), ByteBuffer.allocate(24).putInt(1000).putInt(1).putDouble(3).putDouble(4).array());
        // the RandomAccessFile mode is the hidden "", which throws before the file is read
        assertTrue(new PointSeries2(file.getPath()).points.isEmpty());
    }

    @Test
    public void overlaysPaintOnlyInTheirOwnPass() throws Exception {
        LineOverlay line = new LineOverlay();
        line.addSegment(1, 5, 9, 5);
        MarkerLink link = new MarkerLink();
        link.active = true;
        ScatterInterpolator si = interpolator(5, 5, "0 1");
        PaintContext c = paint(1);
        // Every selector gets the same pass-1 context in turn, so any colour a pass-0 item drew
        // would show up as a second distinct value.
        for (Selector s : new Selector[] { new CellState(), line, link, PointSeries.ofSize(3), si }) s.applyStyle(c, 0);
        // only the interpolator's green control point is drawn in pass 1
        assertEquals(1, Arrays.stream(img.getRGB(0, 0, 100, 100, null, 0, 100)).filter(p -> p != 0).distinct().count());
        assertEquals(0x00FF00, rgb(50, 50));
        // In pass 0 the interpolator draws nothing at its control point, so the middle pixel of a
        // fresh image stays clear.
        si.applyStyle(paint(0), 0);
        assertEquals(0, img.getRGB(50, 50));
    }

    @Test
    public void plotFlushDrawsThePassOneLayersOverThePassZeroOnes() throws Exception {
        PlotPanel panel = new PlotPanel(300, 300);
        LineOverlay line = new LineOverlay();
        // The diagonal from (0, 0) to (10, 10) passes through pixel (100, 200) of the 300-pixel
        // plot: x 100 is world 3.33, and row 200 is world y 3.33 on an axis growing up.
        line.addSegment(0, 0, 10, 10);
        ScatterInterpolator si = interpolator(5, 5, "0 1");
        panel.plot.addLayer(si, 0);
        panel.plot.addLayer(line, 0);
        panel.update();
        // the interpolator's green control point lies over the middle of the half-clear red line; once drawn, it places points
        assertEquals(0xFF00FF00, panel.plot.image.getRGB(150, 150));
        // addPoint only succeeds after a draw has placed the interpolator on screen, so a true
        // result also shows that update drew it.
        assertTrue(panel.plot.image.getRGB(100, 200) == 0x80FF0000 && si.addPoint(150, 150));
    }

    @Test
    public void scatterInterpolatorWeightsControlPointsByInverseDistance() throws Exception {
        ScatterInterpolator si = interpolator(0, 0, "0 10 100 20", 1000, 1000, "0 50");
        // The two control points sit far apart, so at (1, 1) the near point dominates and its
        // values come back almost unchanged.
        si.setParams(0, 100, 2);
        assertArrayEquals(new float[] { 10, 20 }, si.interpolate(1, 1), 0.01f);
        // (500, 500) is equally far from both points, so each output is the mean of their values:
        // (10 + 50) / 2 = 30 and (20 + 50) / 2 = 35.
        assertArrayEquals(new float[] { 30, 35 }, si.interpolate(500, 500), 0.01f);
    }

    @Test
    public void scatterInterpolatorAddsSelectsAndRemovesPointsByScreenPosition() throws Exception {
        ScatterInterpolator si = interpolator(2, 2, "0 1");
        Sample2 a = si.points.get(0);
        try {
            si.addPoint(60, 60);
            fail("points are placed only once drawn");
        } catch (Exception expected) {
        }
        // Drawing in pass 1 gives the interpolator its screen mapping; the calls to addPoint
        // before it throw.
        si.applyStyle(paint(1), 0);
        assertTrue(si.addPoint(60, 60));
        // Screen pixel 60 maps to world 6 on the 100-pixel, 0..10 view.
        assertEquals(6, si.points.get(1).x, 1e-9);
        // the new point has no picks yet: the next click drops it and picks a
        assertTrue(si.addPoint(22, 22));
        assertSame(a, si.selected);
        assertEquals(1, si.size());
        // Clicking the already-selected point again adds nothing and returns false.
        assertFalse(si.addPoint(22, 22));
        // removeNearest removes the only point even though (90, 90) is far from it, and clears the
        // selection with it.
        si.removeNearest(90, 90);
        assertTrue(si.size() == 0 && si.selected == null);
        try {
            si.interpolate(1, 1);
            fail("no control points");
        } catch (Exception expected) {
        }
    }

    @Test
    public void scatterInterpolatorSaveAndLoadStopAtTheHiddenTags() throws Exception {
        File folder = Files.createTempDirectory("scatter").toFile();
        File saved = new File(folder, "saved.xml"), file = new File(folder, "points.xml");
        ScatterInterpolator si = interpolator(1, 2, "0 5");
        // the root tag is the hidden "": createElement throws and nothing is written
        si.save(saved.getPath());
        assertFalse(saved.exists());
        // The file holds one sample in the same layout the interpolator helper builds, so a size
        // of 0 after load means none of it was read.
        Files.write(file.toPath(), "<samples><sample x=\"1\" y=\"2\">0 5</sample></samples>".getBytes());
        // the sample tag is the hidden "", so no child element is read
        si.load(file.getPath());
        assertEquals(0, si.size());
    }

    @Test
    public void kernelSmootherMovesOutTheTraceAndMutesTheStretch() throws Exception {
        KernelSmoother nmo = new KernelSmoother();
        nmo.allocate(10, 0, 1);
        // velocity 1000, offset 2.625, stretch 25%: times below 3.5 are muted
        nmo.computeProfile(1000, ramp(20), 0, 1, 2.625f, 25);
        float[] out = nmo.getValues();
        assertEquals(0, out[3], 0);
        assertEquals(Math.sqrt(16 + 2.625 * 2.625), out[4], 1e-5);
        // with the shared skip flag set the whole profile is computed again, here from a trace one sample later
        ScatterInterpolator.skipGuards = true;
        try {
            nmo.computeProfile(1000, ramp(20), -1, 1, 2.625f, 25);
        } finally {
            ScatterInterpolator.skipGuards = false;
        }
        // The trace given with the -1 argument starts one sample later, so every value read from
        // the ramp is 1 higher.
        assertEquals(Math.sqrt(16 + 2.625 * 2.625) + 1, nmo.getValues()[4], 1e-5);
    }

    @Test
    public void interpolationTableBlendsNeighbourSamplesWithFractionalWeights() throws Exception {
        ScatterInterpolator si = interpolator(0, 0, "0 1000");
        InterpolationTable table = new InterpolationTable(0, 0, si, 0, 1, 10, 0, 3, 2, 100);
        float[] out = new float[10];
        table.accumulateRow(out, ramp(10), null, 3);
        // row distance 3: sample i reads the input at sqrt(i*i + 9), from the first within tolerance
        assertEquals(0, out[1], 0);
        assertEquals(Math.sqrt(34), out[5], 1e-4);
    }

    @Test
    public void lookupTableSpreadsSpectrumColumnsOverRows() throws Exception {
        ScatterInterpolator si = interpolator(0, 0, "0 1000");
        si.setParams(0, 1, 10);
        LookupTable table = new LookupTable(0, 0, si, 0, 1, 10, 0, 1, 10, 0, 4, 5, 10);
        float[] samples = new float[10], weights = new float[10];
        assertTrue(table.fillSamples(samples, ramp(10), weights, 3));
        // Samples 3 to 5 take the ramp values 4, 5 and 6, one position on from their own index,
        // each with weight 1; the entries before them stay 0 with weight 0.
        assertArrayEquals(new float[] { 0, 0, 0, 4, 5, 6 }, Arrays.copyOf(samples, 6), 0);
        assertArrayEquals(new float[] { 0, 0, 0, 1, 1, 1 }, Arrays.copyOf(weights, 6), 0);
        // The same call with 4 in place of 3 returns false.
        assertFalse(table.fillSamples(samples, ramp(10), weights, 4));
    }

    @Test
    public void spectrumCacheKeepsOneSpectrumPerGridCell() throws Exception {
        // The two control points carry the constant values 1000 and 3000, so a returned spectrum
        // shows which point was nearest.
        SpectrumCache cache = new SpectrumCache(interpolator(0, 0, "0 1000", 1000, 0, "0 3000"), 100, 0, 4, 3);
        float[] first = cache.getSpectrum(30, 0);
        assertArrayEquals(new float[] { 1000, 1000, 1000 }, first, 0.1f);
        // assertSame proves (-40, 20) falls in the same cell as (30, 0) and gets back the cached
        // array, not a recomputed copy.
        assertSame(first, cache.getSpectrum(-40, 20));
        // (1040, 0) lands in a different cell, whose spectrum takes the value of the point at
        // 1000.
        assertEquals(3000, cache.getSpectrum(1040, 0)[0], 0.1);
    }

    @Test
    public void aPressOnThePlotReachesItsClickTrackerAsAWorldPointWithTheEventsModifiers() {
        ClickTracker tracker = new ClickTracker(LEFT);
        tracker.addListener(listener);
        // Pixel (20, 70) becomes world (2, 7), since the display's y grows down; the shift and
        // control masks travel into the tracker's flags.
        mouse(display(tracker), MouseEvent.MOUSE_PRESSED, 20, 70, LEFT, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, heard.size());
        assertArrayEquals(new double[] { 2, 7 }, new double[] { tracker.scaledX, tracker.scaledY }, 1e-9);
        assertTrue(tracker.shiftDown && tracker.ctrlDown && !tracker.altDown);
    }

    @Test
    public void cursorTrackerTellsListenersWhereTheMouseMoved() {
        CursorTracker tracker = new CursorTracker();
        tracker.addListener(listener);
        // A plain move with no button still notifies, and pixel (30, 40) becomes world (3, 4).
        mouse(display(tracker), MouseEvent.MOUSE_MOVED, 30, 40, MouseEvent.NOBUTTON, 0);
        assertEquals(1, heard.size());
        assertArrayEquals(new double[] { 3, 4 }, new double[] { tracker.worldX, tracker.worldY }, 1e-9);
    }

    @Test
    public void selectableSegmentStretchesARubberBandFromPressToRelease() {
        SelectableSegment band = new SelectableSegment();
        band.addListener(listener);
        Display d = display(band);
        mouse(d, MouseEvent.MOUSE_PRESSED, 20, 30, LEFT, 0);
        mouse(d, MouseEvent.MOUSE_DRAGGED, 80, 80, LEFT, 0);
        // Press plus drag gives exactly one notification, and the release later adds a second.
        assertEquals(1, heard.size());
        // While the press is held, handleEvent paints the band in blue; after the release the same
        // call paints no blue.
        band.handleEvent(paint(0));
        assertEquals(0x0000FF, rgb(40, 40));
        mouse(d, MouseEvent.MOUSE_RELEASED, 90, 60, LEFT, 0);
        assertTrue(heard.size() == 2 && band.released);
        // The end point comes from the release position (90, 60), world (9, 6), not from the
        // earlier drag to (80, 80).
        assertArrayEquals(new double[] { 9, 6 }, new double[] { band.endX, band.endY }, 1e-9);
        band.handleEvent(paint(0));
        assertFalse(has(Color.BLUE));
    }

    @Test
    public void mouseTrackersIgnoreOtherButtonsAndActions() {
        ClickTracker clicks = new ClickTracker(LEFT);
        CursorTracker cursor = new CursorTracker();
        SelectableSegment band = new SelectableSegment();
        clicks.addListener(listener);
        cursor.addListener(listener);
        Display d = display(clicks, cursor, band);
        mouse(d, MouseEvent.MOUSE_PRESSED, 20, 30, RIGHT, 0);
        // A right press and a left release with no press before it change nothing: no listener
        // hears anything and the band never counts as pressed.
        mouse(d, MouseEvent.MOUSE_RELEASED, 20, 30, LEFT, 0);
        assertTrue(heard.isEmpty() && !band.pressed);
        Model model = new Model();
        model.addNode();
        model.getFilter().addColumn("pick", "x", ValueType.Float);
        // the column names it looks up are the hidden "": no start point, so presses are ignored
        band.updateFromSelection(model, "pick");
        mouse(d, MouseEvent.MOUSE_PRESSED, 20, 30, LEFT, 0);
        assertFalse(band.hasSelection || band.pressed);
    }

    @Test
    public void scaledScrollBarReportsTheVisibleRangeTheUserMovesTo() {
        ScaledScrollBar bar = new ScaledScrollBar(JScrollBar.HORIZONTAL, updater);
        // setRange alone does not call the updater, so moves stays empty until the value changes.
        bar.setRange(0, 100, 20, 40);
        assertTrue(moves.isEmpty());
        bar.setValue(5000);
        // The bar runs on a 0..10000 scale for the world span 0..100, so value 5000 is world 50
        // and the end keeps the visible width of 20: 50..70.
        assertArrayEquals(new double[] { JScrollBar.HORIZONTAL, 50, 70 }, moves.get(0), 1e-9);
    }

    @Test
    public void scaledScrollBarTurnsVerticalBarsAndResetsWhenAllIsVisible() {
        ScaledScrollBar bar = new ScaledScrollBar(JScrollBar.VERTICAL, updater);
        bar.setRange(0, 100, 20, 40);
        bar.setValue(5000);
        // A vertical bar counts from the other end: start = 100 - 50 - 20 = 30 and end 50.
        assertArrayEquals(new double[] { JScrollBar.VERTICAL, 30, 50 }, moves.get(0), 1e-9);
        bar.setRange(0, 100, 0, 100);
        assertTrue(bar.adjusting && !bar.isEnabled());
        // When the whole range is visible the bar is disabled and its visible amount covers the
        // full 10000 scale.
        assertEquals(10000, bar.getVisibleAmount());
    }

    @Test
    public void imagePanelShowsTheLoadedImageCentred() throws Exception {
        File file = File.createTempFile("image", ".png");
        BufferedImage white = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // A TYPE_INT_RGB image starts black, and the default graphics colour is white, so this
        // fill makes it white.
        white.createGraphics().fillRect(0, 0, 10, 10);
        ImageIO.write(white, "png", file);
        ImagePanel panel = new ImagePanel();
        panel.setSize(40, 40);
        panel.loadImage(file.getPath());
        img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(img.createGraphics());
        // The 10x10 image is centred in the 40x40 panel at pixels 15..24, so (20, 20) is image and
        // (2, 2) is panel background.
        assertEquals(0xFFFFFF, rgb(20, 20));
        assertEquals(0xFFFFC8, rgb(2, 2));
        panel.loadImage(file.getPath() + ".missing");
        // A failed load leaves image null, replacing the image loaded earlier.
        assertNull(panel.image);
    }

    @Test
    public void limitFieldPanelSettingsCollideUnderTheHiddenKeys() {
        Preferences prefs = new Preferences();
        LimitFieldPanel panel = new LimitFieldPanel("", ""), again = new LimitFieldPanel("", "");
        panel.loadSettings(prefs, "");
        panel.checkBox.setSelected(true);
        panel.lowField.setText("1");
        panel.highField.setText("5");
        panel.applySettings();
        // again reads from the same Preferences object, so it sees whatever applySettings stored.
        again.loadSettings(prefs, "");
        // the check box and both fields are kept under the hidden "": the high field, written last, wins
        assertEquals("5", prefs.getNode("").get(""));
        assertFalse(again.isChecked());
        assertArrayEquals(new double[] { 5, 5 }, new double[] { again.getLowValue(), again.getHighValue() }, 0);
    }

    @Test
    public void colorTableViewListsOneRowPerSchemaColumn() {
        Model model = new Model();
        model.getFilter().addColumn("pick", "time", ValueType.Int);
        model.getFilter().addColumn("pick", "amp", ValueType.Int);
        ColorTableView view = new ColorTableView();
        view.getSelection().addListener(listener);
        view.setRecord(model);
        // One row per column in the order added, with the column name in table column 0.
        assertEquals(2, view.table.getRowCount());
        assertEquals("amp", view.table.getValueAt(1, 0));
        // Editing the Boolean in column 3 notifies the selection listener exactly once.
        view.table.setValueAt(Boolean.FALSE, 0, 3);
        assertEquals(1, heard.size());
    }

    @Test
    public void pointClusterAndSectorGeometry() {
        Point3D o = new Point3D(0, 0, 0), p = new Point3D(3, 4, 12);
        Point3D c = o.circumcenter(new Point3D(4, 0), new Point3D(0, 2));
        // The expected values are the 3-4-5 and 3-4-12-13 triangles, and the circumcentre of the
        // right triangle (0, 0), (4, 0), (0, 2) is the midpoint (2, 1) of its hypotenuse.
        assertArrayEquals(new double[] { 5, 13, 2, 1 }, new double[] { o.distanceXY(p), o.distance3D(p), c.getX(), c.getY() }, 1e-9);
        Cluster cluster = new Cluster(0, 0, 0);
        cluster.addPoint(2, 4, 6);
        cluster.addPoint(4, -4, 0);
        assertArrayEquals(new double[] { 2, 0, 2 }, new double[] { cluster.sumX, cluster.sumY, cluster.sumZ }, 1e-9);
        assertTrue(cluster.isWithinRadius(3, 0, 2) && !cluster.isWithinRadius(5, 0, 2));
        AngularRange sector = new AngularRange();
        // Angles are given in radians.
        sector.configure(2 * Math.PI, Math.PI / 2, false);
        assertTrue(sector.contains(0.5) && !sector.contains(1) && !sector.contains(Math.PI));
        sector.configure(0, Math.PI / 2, true);
        assertTrue(sector.contains(Math.PI) && !sector.contains(Math.PI / 2));
    }

    @Test
    public void axisRangeKeepsItsValueToPixelMappingAndCurvesRenumber() {
        AxisRange axis = new AxisRange();
        axis.minValue = axis.minPixel = 0;
        axis.maxValue = 100;
        axis.maxPixel = 200;
        axis.setRange(50, 100);
        // The mapping stays at 2 pixels per unit, so range 50..100 puts minPixel at 100 and a max
        // of 150 puts maxPixel at 300.
        axis.setMaxValue(150);
        axis.setRange(5, 5.5); // a span of 1 or less is refused
        assertArrayEquals(new double[] { 50, 100, 150, 300 }, new double[] { axis.minValue, axis.minPixel, axis.maxValue, axis.maxPixel }, 1e-9);
        Curve2 curve = new Curve2();
        for (int index : new int[] { 3, 1, 2 }) {
            curve.points.add(new AxisRange());
            curve.points.get(curve.points.size() - 1).index = index;
        }
        // The index 1 becomes 3 and the point already holding 3 is removed, leaving indexes 3 and
        // 2 before sorting.
        curve.replaceValue(1, 3); // drops the old 3
        curve.replaceValue(2, 0); // values below 1 are refused
        curve.sortPoints();
        assertArrayEquals(new int[] { 2, 3 }, curve.points.stream().mapToInt(p -> p.index).toArray());
    }
}
