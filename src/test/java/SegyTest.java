/*
 * Tests for the SEG-Y layer: header field descriptors held in Messages, IBM float sample
 * conversion, the writers and exporters, resampling, and the Swing panels that edit header fields
 * or show loaded traces. Helpers build format-1 SEG-Y files in a temporary folder from a Messages
 * schema, fill Model nodes with samples, paint components off screen, and answer modal input
 * dialogs from a background thread. Each test first points the shared AppContext's basePath at the
 * temporary folder. Afterwards the original project is reopened and the "" entry is dropped from
 * Cache.values, because AppContext is a singleton and its state would otherwise carry into later
 * tests.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SegyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * AppContext is a process-wide singleton, so every test here shares it with the other test
     * classes.
     */
    private final AppContext app = AppContext.getInstance();
    private final String basePath = app.basePath;

    @Before
    public void projectInTempFolder() {
        // The trailing separator matches the form ProjectTest builds its folder paths in.
        app.basePath = tmp.getRoot().getPath() + File.separator;
    }

    @After
    public void restore() {
        app.openProject(basePath, "");
        // The text exporter test stores its output folder under this key; removing it keeps that
        // folder from leaking into later tests.
        Cache.values.remove("");
    }

    // a format-1 SEG-Y file: 2 ms samples, each trace's one header field (the schema's only one) set from the header
    private File segy(Messages params, double[] header, float[]... traces) throws Exception {
        // n comes from the first trace, so every trace must have the same length; each takes a
        // 240-byte header plus 4 bytes per format-1 sample, e.g. 3 samples give 252 bytes.
        int n = traces[0].length, length = 240 + 4 * n;
        // 3600 bytes of file headers come before the traces; two traces of 3 samples give 3600 + 2
        // × 252 = 4104 bytes.
        ByteBuffer file = ByteBuffer.allocate(3600 + traces.length * length);
        // Binary-header fields sit at 3200 plus their offset; ByteBuffer writes big-endian by
        // default, and 2000 microseconds is the 2 ms interval.
        file.putShort(3200 + SegyFields.SampleIntervalMicro.ByteOffset, (short) 2000);
        file.putShort(3200 + SegyFields.SamplesPerTrace.ByteOffset, (short) n);
        file.putShort(3200 + SegyFields.FormatCode.ByteOffset, (short) 1);
        // Binds the parameters' columns to a fresh schema, so column 0 of each Row below maps to
        // the one header field; this must happen before writeTraceHeader.
        params.configure(new Model().getSchema());
        byte[] samples = new byte[4 * n];
        for (int i = 0; i < traces.length; i++) {
            Row row = new Row();
            row.setDouble(0, header[i]);
            // wrap sets the position to the trace's start, and slice turns that 240-byte window
            // into a buffer whose offsets count from the trace header's first byte.
            params.writeTraceHeader(row, ByteBuffer.wrap(file.array(), 3600 + i * length, 240).slice());
            // The same scratch array is reused for each trace; encode overwrites all 4n bytes
            // before they are copied out.
            SampleConverter.encode(samples, traces[i], n);
            System.arraycopy(samples, 0, file.array(), 3600 + i * length + 240, 4 * n);
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), file.array());
        return f;
    }

    private static Messages field(String group, String name, ValueType type) {
        Messages params = new Messages();
        // Byte position 180, no fill rule and factor 1, so the value is stored unscaled in the
        // given on-disk type and read back as a double.
        params.addColumn(group, name, type, ValueType.Double, 180, Fill.None, 1);
        return params;
    }

    /**
     * Nodes come from the model, so they belong to its schema; the returned node lets callers set
     * attributes or the selected flag.
     */
    private static Node node(Model model, float... samples) {
        Node node = model.addNode();
        node.getValues().write(samples, samples.length);
        node.getValues().step = 1;
        return node;
    }

    /**
     * The array is sized from size(), so it holds exactly the samples written.
     */
    private static float[] samples(Node node) {
        float[] values = new float[node.getValues().size()];
        node.getValues().copyTo(values);
        return values;
    }

    private static BufferedImage paint(JComponent view, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        view.setSize(width, height);
        view.print(image.getGraphics()); // print paints without the repaint manager
        return image;
    }

    // answers the next input dialog with the text
    private static void answerDialog(String text) {
        // A separate thread is needed because the dialog is modal and blocks the caller of
        // actionPerformed; it polls up to 400 times at 25 ms, about ten seconds, then gives up
        // without answering.
        new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows()) {
                    // Only a showing JDialog whose first content component is a JOptionPane counts
                    // as the input dialog.
                    Container pane = w instanceof JDialog ? ((JDialog) w).getContentPane() : null;
                    if (w.isShowing() && pane != null && pane.getComponentCount() > 0
                            && pane.getComponent(0) instanceof JOptionPane) {
                        JOptionPane input = (JOptionPane) pane.getComponent(0);
                        // The option pane is changed on the event thread; setting its value closes
                        // the dialog it was shown in, and the input value becomes the answer.
                        SwingUtilities.invokeLater(() -> {
                            input.setInputValue(text);
                            input.setValue(JOptionPane.OK_OPTION);
                        });
                        // Returning after the first dialog makes each call answer exactly one
                        // prompt.
                        return;
                    }
                }
                LockSupport.parkNanos(25_000_000L);
            }
        }).start();
    }

    @Test
    public void segyWriterRemovesTheOldFileAndStopsAtTheHiddenFileMode() throws Exception {
        // The file is created first so the test can show writeHeaders deleting it.
        File out = tmp.newFile("out.sgy");
        SegyWriter writer = new SegyWriter();
        writer.filePath = out.getPath();
        writer.sampleCount = 3;
        writer.sampleInterval = 2;
        writer.headerMapper = field("g", "x", ValueType.Int);
        // RandomAccessFile mode "" throws once the old file is gone: no headers, and no traces after them
        writer.writeHeaders();
        assertFalse(writer.isFileReady());
        assertFalse(out.exists());
        Model model = new Model();
        node(model, 1, 2, 3);
        // With no headers written, writing traces creates no file either.
        writer.writeSeismic(model, false);
        assertFalse(out.exists());
    }

    @Test
    public void fieldDescriptorWritesTheFortyByteRecordOfAHeaderField() {
        Messages params = field("g", "x", ValueType.Int);
        // A second field at byte position 72 becomes record 1.
        params.addColumn("g", "depth", ValueType.Int, ValueType.Double, 72, Fill.None, 1);
        byte[] text = new byte[3200];
        Arrays.fill(text, (byte) '.');
        // SegyWriter's place for record 1: the second half of the second line
        params.getRecord(1).writeRecord(text, 120);
        // The record is 40 characters: group and name, then the one-based byte number 73 for
        // position 72, padded with spaces.
        assertEquals("g   depth" + " ".repeat(17) + "73" + " ".repeat(12), new String(text, 120, 40));
        // The bytes on either side stay '.', so writeRecord touches exactly the 40 bytes from the
        // offset it is given.
        assertEquals('.', text[119]);
        assertEquals('.', text[160]);
        // the type names are hidden (""); a type without one repeats the byte number
        FieldDescriptor record = params.getRecord(0);
        record.type = ValueType.Double;
        record.writeRecord(text, 0);
        assertEquals("181  181", new String(text, 26, 8));
    }

    @Test
    public void ibmFloatsEncodeSignBase16ExponentAndFraction() {
        // For 1: the exponent byte 0x41 is 64 + 1, the fraction 0x100000 is 1/16, and 16^1 × 1/16
        // = 1.
        assertEquals(0x41100000, SampleConverter.toIbm(1f));
        assertEquals(0xC276A000, SampleConverter.toIbm(-118.625f));
        assertEquals(0, SampleConverter.toIbm(0f));
        // NaN becomes zero, while the infinities saturate to the largest magnitude with their sign
        // kept.
        assertEquals(0, SampleConverter.toIbm(Float.NaN));
        assertEquals(0x7fffffff, SampleConverter.toIbm(Float.POSITIVE_INFINITY));
        assertEquals(0xffffffff, SampleConverter.toIbm(Float.NEGATIVE_INFINITY));
        byte[] bytes = new byte[12];
        // The smallest float is included to show that decoding returns it exactly rather than
        // flushing it to zero.
        SampleConverter.encode(bytes, new float[] { 1f, 0.1f, Float.MIN_VALUE }, 3);
        assertArrayEquals(new byte[] { 0x41, 0x10, 0, 0 }, Arrays.copyOf(bytes, 4));
        float[] back = new float[3];
        SampleConverter.decode(back, bytes, 0, 3);
        // the hexadecimal fraction keeps 21 to 24 bits: 0.1 comes back truncated
        assertArrayEquals(new float[] { 1f, 0.1f }, Arrays.copyOf(back, 2), 1e-7f);
        assertEquals(Float.MIN_VALUE, back[2], 0f);
    }

    @Test
    public void traceHeaderWordsAreScaledPlacedAndReadBack() {
        Messages params = new Messages();
        // Five fields at byte positions 70, 72, 98, 180 and 184: a coordinate scalar, a coordinate
        // scaled by it, a static divided by factor 1000, an IEEE float and an IBM float.
        params.addColumn("g", "scalar", ValueType.Short, ValueType.Int, 70, Fill.None, 1);
        params.addColumn("g", "x", ValueType.Int, ValueType.Double, 72, Fill.CoordScalar, 1);
        params.addColumn("g", "static", ValueType.Short, ValueType.Double, 98, Fill.FactorDivide, 1000);
        params.addColumn("g", "depth", ValueType.Float, ValueType.Double, 180, Fill.None, 1);
        params.addColumn("g", "gain", ValueType.FloatIBM, ValueType.Double, 184, Fill.None, 1);
        Model model = new Model();
        params.configure(model.getSchema());
        Row row = node(model).getAttributes();
        // Traced: scalar -100 stores x as 1234.56 × 100 = 123456, and the static 0.25 × 1000 =
        // 250.
        double[] values = { -100, 1234.56, 0.25, 12.5, -118.625 };
        for (int c = 0; c < values.length; c++) {
            row.setDouble(c, values[c]);
        }
        ByteBuffer header = ByteBuffer.allocate(240);
        // A stray byte outside every field; the assertion below shows writeTraceHeader rewrites
        // the whole header, not only the mapped words.
        header.put(0, (byte) 9);
        params.writeTraceHeader(row, header);
        assertEquals(0, header.get(0));
        assertEquals(-100, header.getShort(70));
        assertEquals(123456, header.getInt(72));
        assertEquals(250, header.getShort(98));
        assertEquals(12.5f, header.getFloat(180), 0f);
        assertEquals(0xC276A000, header.getInt(184));
        Row back = new Row();
        // Reading applies the scalar and factor in reverse, so every value comes back within 1e-9.
        params.readTraceHeader(header, back);
        for (int c = 0; c < values.length; c++) {
            assertEquals(values[c], back.getDouble(c), 1e-9);
        }
        // a positive scalar multiplies
        row.setDouble(0, 10);
        // Scalar 10 multiplies on reading, so writing divides: 1230 / 10 = 123.
        row.setDouble(1, 1230);
        params.writeTraceHeader(row, header);
        assertEquals(123, header.getInt(72));
    }

    @Test
    public void linearResamplerReadsTheCurveAtNewTimes() {
        LinearResampler curve = new LinearResampler();
        // as SegyWriter hands it a trace: its 100-float buffer and the trace's 3 samples
        curve.setRange(Arrays.copyOf(new float[] { 4, 10, 20 }, 100), 3, 2, 6);
        float[] target = new float[7];
        curve.setRangeReversed(target, 1, 1);
        // Between samples the curve is linear, 7 halfway between 4 and 10 and 15 between 10 and
        // 20; before and after the samples it holds the end values.
        assertArrayEquals(new float[] { 4, 4, 7, 10, 15, 20, 20 }, target, 1e-6f);
        // A one-sample curve is constant: any time returns that sample.
        curve.setRange(new float[] { 5 }, 1, 0, 0);
        assertEquals(5f, curve.valueAt(3), 0f);
    }

    @Test
    public void gridBuilderLayersTheFiveSurfacesIntoTraceSamples() throws Exception {
        // a station at (0, 0): surface (hidden key ""), layer base, lower layer top, upper and lower velocities
        String keys = String.join(",", "station", "x", "y", "", ColumnKeys.elevationKey(0), ColumnKeys.elevationKey(1),
                ColumnKeys.intervalVelocityKey(0), ColumnKeys.intervalVelocityKey(1));
        // app.basePath is the temporary folder here, so the project database is written there.
        ProjectTest.open(app.basePath,
                ProjectTest.table("primary_stations", keys, new double[] { 1, 0, 0, 100, 80, 60, 1500, 3000 }));
        GridBuilder2 builder = new GridBuilder2();
        // output name "" and RandomAccessFile mode "" stop SegyWriter before any file is written: the task fails
        assertFalse(app.run(builder));
        assertEquals(9, builder.sampleCount);
        assertEquals(20, builder.levelCount);
        // Upper velocity 1500 comes before the lower 3000, so samples run from the top down.
        assertArrayEquals(new float[] { 10000, 10000, 10000, 1500, 1500, 3000, 3000, 3000, 3000 },
                builder.smoothedValues, 0f);
    }

    @Test
    public void exportFileStopsAtTheHiddenFileMode() throws Exception {
        Exporter exporter = new Exporter();
        File out = new File(tmp.getRoot(), "radial.sgy");
        exporter.filePath = out.getPath();
        JProgressBar bar = new JProgressBar();
        // Starting at 40 shows that exportFile resets the bar to 0 before it fails.
        bar.setValue(40);
        // RandomAccessFile mode "" throws before the headers are copied, and the caller learns of it
        try {
            exporter.exportFile(bar);
            fail("mode \"\" must throw");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, bar.getValue());
        // Nothing is left on disk after the failure.
        assertFalse(out.exists());
    }

    @Test
    public void projectAllReadsTheThreeComponentsAndProjectsTheHorizontalsOntoTheRadial() throws Exception {
        // the direction header field has the hidden names ""
        Messages params = field("", "", ValueType.Float);
        // One direction per trace in radians, written into each file's header field.
        double[] directions = { 0, Math.PI / 2 };
        Exporter exporter = new Exporter();
        exporter.params = params;
        exporter.transform = new DataModel();
        exporter.angle = Math.PI / 2;
        // Buffer A's samples are all 9, so they can be told apart from B and C's in the projected
        // output.
        exporter.bufferA.load(segy(params, directions, new float[] { 9, 9 }, new float[] { 9, 9 }).getPath());
        exporter.bufferB.load(segy(params, directions, new float[] { 1, 2 }, new float[] { 5, 6 }).getPath());
        exporter.bufferC.load(segy(params, directions, new float[] { 3, 4 }, new float[] { 7, 8 }).getPath());
        BaseData data = new BaseData(0);
        // Projects traces 0 up to 2 of the three buffers into the given data set.
        exporter.projectAll(data, 0, 2);
        // Buffer A's trace 1 comes through unchanged as model 0's node 1.
        assertArrayEquals(new float[] { 9, 9 }, samples(data.models.get(0).getNode(1)), 0f);
        assertSame(exporter.sourceC.output, data.models.get(2));
        assertSame(exporter.sourceC.output, exporter.cache.getValue(0));
        // minus the horizontal along each trace's direction: C at 0, B at pi/2
        assertArrayEquals(new float[] { -3000, -4000 }, samples(data.models.get(3).getNode(0)), 1e-2f);
        assertArrayEquals(new float[] { -5000, -6000 }, samples(data.models.get(3).getNode(1)), 1e-2f);
    }

    @Test
    public void entryListPanelAddsEditsAndDeletesUserFields() {
        Context3 context = new Context3();
        EntryListPanel panel = new EntryListPanel("g", context);
        // The one event is reused for each add, since the panel tells its buttons apart by the
        // event's source.
        ActionEvent add = new ActionEvent(panel.addButton, 0, "");
        // The answer thread is started before the action because the input dialog blocks until it
        // is answered.
        answerDialog("depth");
        panel.actionPerformed(add);
        EntryRow first = panel.rows.get(0);
        assertEquals("depth", first.nameField.getText());
        assertSame(context.messages.getColumn("g", "depth"), first.column);
        // the edit goes into the field when the next add clears the rows
        first.positionField.setText("9");
        answerDialog("speed");
        panel.actionPerformed(add);
        // The one-based position "9" is stored as byte index 8.
        assertEquals(8, context.messages.getColumn("g", "depth").index);
        assertEquals("speed", panel.rows.get(1).nameField.getText());
        // Adding a name that already exists leaves the field list unchanged.
        answerDialog("speed");
        panel.actionPerformed(add);
        assertEquals(Arrays.asList("depth", "speed"), context.messages.getColumnNames("g"));
        // The first row's button deletes its field; the rows are rebuilt, so the same row object
        // then shows "speed".
        panel.actionPerformed(new ActionEvent(first.button, 0, ""));
        assertEquals(Arrays.asList("speed"), context.messages.getColumnNames("g"));
        assertEquals("speed", first.nameField.getText());
        // With one field left, the second row's button is disabled.
        assertFalse(panel.rows.get(1).button.isEnabled());
    }

    @Test
    public void threeFieldPanelLoadsAndCommitsTheHeaderWords() {
        Context3 context = new Context3();
        // Byte index 20, which the panel shows one-based as 21.
        context.messages.addColumn("", "", ValueType.Int, ValueType.Int, 20, Fill.None, 1);
        ThreeFieldPanel panel = new ThreeFieldPanel(context);
        // stop loads the panel's fields from the messages; start below writes the edited fields
        // back.
        panel.stop();
        Column column = context.messages.getColumn("", "");
        // the three rows' keys are all "", so all load the same field
        assertSame(column, panel.rowA.value);
        assertSame(column, panel.rowC.value);
        assertEquals("21", panel.rowB.textField.getText());
        panel.rowC.textField.setText("300");
        // Combo index 2 selects Float, as the assertion on the column's type confirms.
        panel.rowC.typeCombo.setSelectedIndex(2);
        panel.start();
        assertEquals(236, column.index);
        assertEquals(ValueType.Float, column.type);
    }

    @Test
    public void paramEditorShowsAndCommitsOneField() {
        Messages params = new Messages();
        params.addColumn("g", "x", ValueType.Short, ValueType.Double, 70, Fill.FactorDivide, 100);
        Column column = params.getColumn("g", "x");
        ParamEditor editor = new ParamEditor(null);
        // showEntry shows the position one-based, 70 as 71, and the factor 100 in offsetField.
        editor.showEntry(column);
        assertEquals("71", editor.indexField.getText());
        assertEquals("100", editor.offsetField.getText());
        // Typing 0 stores index 0 rather than -1, so the position does not go below the first
        // byte.
        editor.indexField.setText("0");
        editor.offsetField.setText("-5");
        editor.typeCombo.setSelectedIndex(1);
        editor.commitEntry();
        assertEquals(0, column.index);
        assertEquals(-5, column.offset);
        assertEquals(ValueType.Int, column.type);
        // The fill rule is not edited by this form and stays as it was.
        assertEquals(Fill.FactorDivide, column.fill);
    }

    @Test
    public void rangeOptionsKeepOnlyNodesWhoseHeaderValueIsInRange() {
        Preferences prefs = new Preferences();
        prefs.put("group", "g");
        prefs.put("name", "offset");
        int[] heard = { 0 };
        // The listener counts how often the panel reports a change.
        RangeOptionsPanel panel = new RangeOptionsPanel("range", 0, prefs, (source, value) -> heard[0]++, "group",
                "name", null, null, "whole", "low", "high", "on");
        // the user types the bounds and switches the filter on
        panel.firstField.setText("10");
        panel.secondField.setText("20");
        panel.checkBox.setSelected(true);
        // Reading the typed bounds and the check box notifies the listener once.
        panel.actionPerformed(null);
        assertEquals(1, heard[0]);
        Model model = new Model();
        int c = model.getSchema().addColumn("g", "offset", ValueType.Double);
        boolean[] kept = { false, true, true, false, false };
        // Traced against the bounds 10 and 20: 10.25 and 20 are kept, 5 and 25 dropped, and 15
        // stays unselected because node 4 was unselected before apply.
        for (double v : new double[] { 5, 10.25, 20, 25, 15 }) {
            node(model).getAttributes().setDouble(c, v);
        }
        model.getNode(4).selected = false;
        panel.apply(model);
        for (int i = 0; i < kept.length; i++) {
            assertEquals(kept[i], model.getNode(i).selected);
        }
        // real numbers: 10.25 falls below 10.5
        panel.radioSecond.setSelected(true);
        panel.firstField.setText("10.5");
        panel.actionPerformed(null);
        panel.apply(model);
        assertFalse(model.getNode(1).selected);
        assertTrue(model.getNode(2).selected);
    }

    @Test
    public void mainTabsShowTheTracesAndHeaderWordsOfABuffer() throws Exception {
        Messages params = field("g", "ffid", ValueType.Int);
        Buffer buffer = new Buffer();
        // Two traces whose "ffid" header words are 101 and 102.
        buffer.load(segy(params, new double[] { 101, 102 }, new float[] { 1, -2, 0.5f }, new float[] { 3, 4, 5 }).getPath());
        GraphTab graph = new GraphTab(buffer, params);
        assertArrayEquals(new float[] { 1, -2, 0.5f }, samples(graph.model.getNode(0)), 0f);
        assertEquals(4, graph.model.getNode(1).getValues().getEnd(), 0);
        // trace 1 centred at x 30, its first sample 3 of the largest 5 at 3/5 of the half width
        assertEquals(Color.black.getRGB(), paint(graph, 40, 30).getRGB(36, 0));
        JTable table = (JTable) new TableTab(buffer, params).getViewport().getView();
        assertEquals(2, table.getRowCount());
        assertEquals("ffid", table.getColumnName(0));
        // The table shows the header word of trace 1 as a double.
        assertEquals(102.0, table.getValueAt(1, 0));
        assertEquals(2, new MainTabs2().getTabCount());
    }

    @Test
    public void mainTabsReadAFileLoadedIntoTheirBufferAfterThem() throws Exception {
        MainTabs2 tabs = new MainTabs2();
        // The file is loaded after the tabs exist; the row and node counts show the tabs pick up
        // the buffer's new contents.
        tabs.model.load(segy(tabs.messages, new double[] { 1, 2 }, new float[] { 1, 2 }, new float[] { 3, 4 }).getPath());
        assertEquals(2, ((JTable) tabs.tableTab.getViewport().getView()).getRowCount());
        assertEquals(2, tabs.graphTab.model.getNodeCount());
    }

    @Test
    public void parametricPanelDrawsTheHodogramOfTwoSignals() {
        Model model = new Model();
        ParametricPanel panel = new ParametricPanel();
        // Two identical signals over the range 0 to 2 trace a diagonal from the centre of the
        // panel.
        panel.setSignals(node(model, 0, 1), node(model, 0, 1));
        panel.setRange(0, 2);
        BufferedImage image = paint(panel, 100, 100);
        // from the centre up to the right: x(t) right, y(t) up
        assertEquals(Color.black.getRGB(), image.getRGB(72, 28));
        // The lower right stays white, so the curve never heads down and to the right.
        assertEquals(Color.white.getRGB(), image.getRGB(72, 72));
    }

    @Test
    public void componentViewRunsItsProcessorOverEveryEnabledTrace() throws Exception {
        ComponentView view = new ComponentView();
        // The processor doubles samples in place, so each node processed shows doubled values
        // afterwards.
        view.engine = new SampleProcessor() {
            @Override
            public void process(float[] samples) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] *= 2;
                }
            }
        };
        Model model = new Model();
        node(model, 1, 2);
        // An unselected node is skipped and keeps its sample 3.
        node(model, 3).selected = false;
        node(model, 4, 5, 6);
        view.apply(model);
        assertArrayEquals(new float[] { 2, 4 }, samples(model.getNode(0)), 0f);
        assertArrayEquals(new float[] { 3 }, samples(model.getNode(1)), 0f);
        assertArrayEquals(new float[] { 8, 10, 12 }, samples(model.getNode(2)), 0f);
        // The model is processed in place and handed on as output 0.
        assertSame(model, view.getValue(0));
    }

    @Test
    public void textExporterWritesOneFieldOfAllNodesOneValueALine() throws Exception {
        // the field's group and the output-folder key are hidden (""); the file is named after the field
        Cache.values.put("", tmp.getRoot().getPath() + File.separator);
        TextExporter exporter = new TextExporter();
        // The field named "depth" is chosen, and the output file takes its name.
        exporter.storeValue("depth");
        Model model = new Model();
        int c = model.getSchema().addColumn("", "depth", ValueType.Double);
        node(model).getAttributes().setDouble(c, 1.5);
        node(model).getAttributes().setDouble(c, 2);
        exporter.apply(model);
        assertEquals(Arrays.asList("1.5", "2.0"), Files.readAllLines(new File(tmp.getRoot(), "depth").toPath()));
        // the file stays open for the next model sent to the same folder
        model.getNode(0).getAttributes().setDouble(c, 4.25);
        // The second apply appends after the first model's lines instead of replacing them.
        exporter.apply(model);
        // Closing the writer flushes the appended lines before the file is read back.
        exporter.writer.close();
        assertEquals(Arrays.asList("1.5", "2.0", "4.25", "2.0"),
                Files.readAllLines(new File(tmp.getRoot(), "depth").toPath()));
    }
}
