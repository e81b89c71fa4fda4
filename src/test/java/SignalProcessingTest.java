import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.function.DoubleUnaryOperator;

import javax.swing.SwingUtilities;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// The jobs of package 12: moveout and semblance, spectra, and the binary record stores.
public class SignalProcessingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AppContext context = AppContext.getInstance();
    private final String basePath = context.basePath;
    private final Table traces = context.db().table;
    private final List<AppEvent> heard = new ArrayList<>();
    private final Refreshable listener = (type, sender, args) -> heard.add(type);
    private File folder;

    @Before
    public void projectInTempFolder() {
        folder = tmp.getRoot();
        context.basePath = folder.getPath() + File.separator;
    }

    @After
    public void restore() throws Exception {
        // An empty invokeAndWait returns only after everything already queued on the Swing event
        // thread has run, so work posted during the test finishes before its database connection
        // is closed.
        SwingUtilities.invokeAndWait(() -> { });
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        context.db().table = traces;
        context.openProject(basePath, "");
        // EventDispatcher keeps its listeners in a static list that outlives each test. Entries
        // are Reference objects, so each one is unwrapped and compared by identity with this
        // test's listener, which is then removed.
        java.lang.reflect.Field listeners = EventDispatcher.class.getDeclaredField("refreshables");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).removeIf(r -> ((java.lang.ref.Reference<?>) r).get() == listener);
    }

    // a trace of 251 samples 4 ms apart, f(t) at t ms; its offset in the schema's one column ("", "")
    private static void trace(Model model, double offset, DoubleUnaryOperator f) {
        Node node = model.addNode();
        node.getRow().setDouble(model.getFilter().addColumn("", "", ValueType.Double), offset);
        float[] samples = new float[251];
        for (int i = 0; i < samples.length; i++) samples[i] = (float) f.applyAsDouble(4 * i);
        node.getValues().write(samples, samples.length);
        node.getValues().setStep(4);
    }


    // the project's trace file, traces.sgy in its folder: format-5 SEG-Y, 2 ms samples, trace i for row i
    private static void traceFile(File folder, float[]... traces) throws IOException {
        // A SEG-Y file has a 3200-byte text header and a 400-byte binary header, then a 240-byte
        // header and 4 bytes per sample for each trace. For example, three traces of 3 samples
        // take 3600 + 3 * 252 = 4356 bytes.
        int n = traces[0].length, length = 240 + 4 * n;
        ByteBuffer file = ByteBuffer.allocate(3600 + traces.length * length);
        // Binary-header field offsets count from byte 3200. ByteBuffer writes big-endian, the byte
        // order SEG-Y uses. 2000 µs is the 2 ms step asserted by the tests.
        file.putShort(3200 + SegyFields.SampleIntervalMicro.ByteOffset, (short) 2000);
        file.putShort(3200 + SegyFields.SamplesPerTrace.ByteOffset, (short) n);
        file.putShort(3200 + SegyFields.FormatCode.ByteOffset, (short) 5);
        for (int i = 0; i < traces.length; i++) {
            // The 240-byte trace header is skipped and left zero, and the samples follow it.
            file.position(3600 + i * length + 240);
            for (float v : traces[i]) file.putFloat(v);
        }
        Files.write(new File(folder, "traces.sgy").toPath(), file.array());
    }

    @Test
    public void gatherSourceLoadsTheSamplesOfItsTracesFromTheOpenedProject() throws Exception {
        DataTable table = ProjectTest.table(new DataTable(), "shot", new double[] { 7 }, new double[] { 5 }, new double[] { 7 });
        table.setName("traces");
        Database database = ModelHolder2.openDatabase(context.basePath);
        database.saveRecord(table);
        database.getConnection().close();
        traceFile(folder, new float[] { 1, 2, 3 }, new float[] { 4, 5, 6 }, new float[] { 7, 8, 9 });
        context.openProject(context.basePath, "line");
        Model model = new Model();
        // shot 7, the second gather, is rows 0 and 2: traces 0 and 2 of the file
        new GatherSource("shot").load(1, model);
        assertEquals(2, model.getNodeCount());
        assertEquals(3, model.getNode(0).getValues().get(2), 0);
        assertEquals(8, model.getNode(1).getValues().get(1), 0);
        // The step comes from the file's 2000 µs interval, not the 4 ms of the trace helper.
        assertEquals(2, model.getNode(1).getValues().getStep(), 0);
    }

    @Test
    public void profileSamplerMovesTraceOutWithStretchMuteAndItsRangeStackFindsNoLiveSample() {
        Model model = new Model();
        trace(model, 1000, t -> t);
        float[] velocities = new float[251];
        Arrays.fill(velocities, 2000);
        ProfileSampler sampler = new ProfileSampler();
        sampler.fillProfile(model, velocities, 0, 4, 50);
        SampleList out = model.getNode(0).getValues();
        // 1000 m at 2000 m/s: t = sqrt(t0² + 500²); a 50% stretch mutes t0 <= 500 / sqrt(1.5² - 1) = 447 ms
        assertEquals(0, out.get(111), 0);
        // Because f(t) = t, a moved-out sample equals the input time it was read from: hypot(448,
        // 500) ≈ 671.3 ms.
        assertEquals(Math.hypot(448, 500), out.get(112), 0.01);
        assertEquals(Math.hypot(500, 500), out.get(125), 0.01);
        // Index 240 is 960 ms. Its input time, hypot(960, 500) ≈ 1082 ms, lies past the trace's
        // last sample at 1000 ms.
        assertEquals(0, out.get(240), 0);
        // offset, live start and live end are all the hidden column ("", ""): the end (868 ms) is written last,
        // so the range stack finds no sample between start and end
        assertEquals(868, model.getNode(0).getRow().getDouble(0), 0);
        for (float v : sampler.fillProfile(model, velocities, 0, 4, 50, 0, 5000)) assertEquals(0, v, 0);
    }

    @Test
    public void semblancePeaksAtTheMoveoutVelocity() throws Exception {
        Model model = new Model();
        for (double x : new double[] { 0, 500, 1000 }) {
            // Each arrival is at sqrt(400² + (0.4x)²) ms, so t0 is 400 ms and the velocity is 1 /
            // 0.4 ms per m = 2500 m/s.
            trace(model, x, t -> Math.exp(-Math.pow((t - Math.hypot(400, 0.4 * x)) / 12, 2)));
        }
        ProfileSampler sampler = new ProfileSampler();
        assertEquals(3, sampler.loadRecords(model, true));
        ProfileBuilder builder = new ProfileBuilder(sampler);
        builder.setSize(11, 8);
        float[] row = new float[11];
        builder.addPoint(400, row);
        for (int c = 0; c < 11; c++) if (c != 3) assertTrue(row[c] < row[3]);
        assertTrue(row[3] > 0.9 && row[0] < 0.5);
        Table recorder = new Table();
        builder.configure(1, recorder);
        // Recorder columns 0 and 1 hold gather and time, so velocity index 3 is column 5, named
        // after its 2500 m/s.
        assertEquals("2500", recorder.getColumnName(5));
        builder.record(0, recorder);
        // Row 100 is t0 = 400 ms at 4 ms a sample.
        assertEquals(row[3], recorder.getFloat(100, 5), 1e-6);
        // unmerged, the kill flags are looked up as ("", ""), the offset column: only the zero-offset trace is kept
        assertEquals(1, sampler.loadRecords(model, false));
    }

    @Test
    public void semblanceProcessRunsEachGatherOfTheTraceTable() throws Exception {
        // the table is named "" as the sampler's hidden offset column group, so its one column "" is key and offset
        context.db().table = ProjectTest.table(new Table(), "", new double[] { 1 }, new double[] { 2 }, new double[] { 2 });
        float[] ones = new float[101], threes = new float[101];
        Arrays.fill(ones, 1);
        Arrays.fill(threes, 3);
        // The table's keys 1, 2, 2 make gather 0 the first trace of ones. Gather 1 is the second
        // trace of ones plus the trace of threes.
        traceFile(folder, ones, ones, threes);
        SemblanceProcess process = new SemblanceProcess();
        process.source = new GatherSource("");
        process.transform = new DataModel();
        process.storeResult = true;
        process.times = new double[] { 100, 200 };
        EventDispatcher.register(listener);
        assertTrue(context.run(process));
        assertEquals(List.of(AppEvent.ProfileSemblanceRecomputed, AppEvent.HvaComputed), heard);
        assertEquals(80, process.source.semblance[1].length);
        // a lone trace has semblance 1; gather 2 stacks traces of 1 and 3 at one offset: (1 + 3)² / 2(1² + 3²) = 0.8
        for (float s : process.source.semblance[0]) assertEquals(1, s, 1e-6);
        for (float s : process.source.semblance[1]) assertEquals(0.8, s, 1e-6);
        assertEquals(0.8, process.source.min, 1e-6);
        // a recorder row for each of the 101 samples (0 to 200 ms) of each gather
        Table recorder = process.source.getRecorder();
        // Two leading columns (gather, time) plus the 80 velocity columns.
        assertEquals(82, recorder.getColumnCount());
        assertEquals(202, recorder.getRowCount());
        // Row 151 is sample 50 of gather 1: 101 + 50, at 50 * 2 ms = 100 ms.
        assertEquals(1, recorder.getInt(151, 0));
        assertEquals(100, recorder.getFloat(151, 1), 0);
        assertEquals(0.8, recorder.getFloat(151, 60), 1e-6);
    }

    @Test
    public void semblanceCalcGridsTheDeMeanedPointValuesByInverseDistance() throws Exception {
        // the query text is "" (WHERE "" = 0) and x, y and weight are all the column "": the de-meaned z is all three
        DataTable points = ProjectTest.table(new DataTable(), ",x,y,z", new double[] { 0, 10, 10, 1 }, new double[] { 0, 20, 20, 3 });
        points.setName("g");
        // the grid spans the primary stations at (-1, -1) and (1, 1)
        ProjectTest.open(context.basePath, points, ProjectTest.table("primary_stations", "station,x,y",
                new double[] { 1, -1, -1 }, new double[] { 2, 1, 1 }));
        float[][] grid = SemblanceCalc.buildSemblanceGrid("g", "x", "y", "z", 1).getValues();
        double sum = 0;
        for (float[] row : grid) for (float v : row) sum += v;
        assertEquals(0, sum, 1e-3);
        // the point at (-1, -1) weighs +2000, the one at (1, 1) -2000
        assertTrue(grid[0][0] > 0 && grid[2][2] < 0);
    }

    @Test
    public void gridExporterBinsMovedOutTracesAndFailsAtItsHiddenFileMode() throws Exception {
        context.db().table = ProjectTest.table(new Table(), "", new double[] { 1 });
        GridExporter exporter = new GridExporter();
        exporter.filter = new DataModel();
        exporter.fileTag = "cube";
        exporter.minRange = 0;
        // volume and metadata open with mode "": not written, so the task fails before its grids and properties
        assertFalse(context.run(exporter));
        assertEquals(0, folder.list().length);
        // no trace file, so no samples: a trace of ones at range = x = y = 0.5 (one column "") into the one cell
        Model model = new Model();
        trace(model, 0.5, t -> 1);
        exporter.accumulate(model);
        assertEquals(0, exporter.bins[0][0][0], 0);
        assertEquals(1, exporter.bins[0][0][100], 1e-6);
        assertEquals(249 / 250.0, exporter.totals[0][0], 1e-6);
    }

    @Test
    public void spectrogramPanelShowsTheSpectrumAroundEachTimeOfATrace() {
        Model model = new Model();
        trace(model, 0, t -> Math.sin(2 * Math.PI * 48 * t / 1000));
        SpectrogramPanel panel = new SpectrogramPanel();
        panel.setSeries(model);
        // 4 ms samples: bins 16 Hz apart up to the 125 Hz Nyquist; 48 Hz is bin 3
        float[] spectrum = panel.getModel().getSpectrogram()[125];
        assertEquals(8, spectrum.length);
        for (int k = 0; k < 8; k++) if (k != 3) assertTrue(spectrum[k] < spectrum[3] / 2);
        panel.setSize(400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        panel.paintComponent(g);
        g.dispose();
        // waterfall from (140, 150), 32.5 px a bin: the 48 Hz column is red, the 0 Hz one black
        assertEquals(0xFFFF0000, image.getRGB(253, 274));
        // Bin 0's column centre is 140 + 0.5 * 32.5 ≈ 156.
        assertEquals(0xFF000000, image.getRGB(156, 274));
    }

    @Test
    public void matrix2DTransformsAPlaneWaveToTwoPeaksInPolarFormAndBack() throws Exception {
        Matrix2D m = new Matrix2D();
        m.allocate(3, 5);
        // 3 × 5 is padded up to powers of two, 4 × 8.
        assertEquals(32, m.getPaddedRows() * m.getPaddedCols());
        for (int c = 0; c < 5; c++) m.setInputColumn(c, new float[] { c, c * c, 1 });
        m.forward();
        m.inverse();
        // Column 4 was {4, 16, 1}. The forward and inverse pair gives back the real input with
        // zero imaginary part.
        assertEquals(16, m.getInputReal()[1][4], 1e-9);
        assertEquals(0, m.getInputImag()[1][3], 1e-9);
        // a short double column zero-fills the rest of its 3 rows, none of the 4 padded ones
        m.setInputColumn(4, new double[] { 2 });
        assertEquals(0, m.getInputReal()[2][4], 0);
        m.allocate(4, 8);
        for (int c = 0; c < 8; c++) {
            double v = Math.cos(2 * Math.PI * 2 * c / 8);
            m.setInputColumn(c, new double[] { v, v, v, v });
        }
        m.forward();
        m.computePolar();
        // Every one of the 4 rows is the same cosine of 2 cycles over 8 columns, so all energy
        // falls in row 0, columns 2 and 6. Each holds 4 rows × 8 / 2 = 16 unscaled.
        assertEquals(16, m.getMaxMagnitude(), 1e-9);
        assertEquals(16, m.getMagnitude()[0][6], 1e-9);
        assertEquals(0, m.getMagnitude()[1][2], 1e-9);
        // A cosine is even, so its peaks have zero phase.
        assertEquals(0, m.getPhase()[0][2], 1e-9);
    }

    @Test
    public void spectralSmootherNormalisesGatesSharpensAndMeasuresEnergyRatio() {
        SpectralSmoother s = new SpectralSmoother();
        float[] a = { 1, -1, 1, -1, 3, -3 };
        s.normalize(a);
        // The sum of squares is 1 + 1 + 1 + 1 + 9 + 9 = 22, so dividing by the RMS sqrt(22 / 6)
        // scales 3 to 3 / 1.915 ≈ 1.567.
        assertEquals(3 / Math.sqrt(22 / 6.0), a[4], 1e-6);
        assertEquals(1, s.measureRatio(new float[] { 1, 1, 1, 1, 1 }, 3), 1e-6);
        assertEquals(0, s.measureRatio(new float[] { 0, 0, 0, 4, 0, 0 }, 3), 1e-6);
        // centred 3-sample windows: at or below 50% of the peak window zeroed, louder ones scaled up to it
        float[] gated = { 0, 0, 4, 4, 4, 4, 0, 0, 0, 1, 0, 0 };
        s.applyGate(gated, 50, 3, Alignment.Center);
        assertArrayEquals(new float[] { 0, 0, 6, 4, 4, 6, 0, 0, 0, 0, 0, 0 }, gated, 1e-5f);
        // the edge windows hold 2/3 of the peak: gain -2 * 2/3 + 3
        float[] flat = new float[10];
        Arrays.fill(flat, 1);
        s.sharpen(flat, 0.5, 3);
        assertEquals(5 / 3f, flat[0], 1e-5);
        assertEquals(1, flat[5], 1e-5);
    }

    @Test
    public void spectrumSmootherSmoothsAndFiltersWithTheKernelOfAGainCurve() {
        SpectrumSmoother smoother = new SpectrumSmoother();
        float[] spike = new float[12];
        spike[5] = 1;
        smoother.smooth(spike, 12);
        // A single spike comes out as the kernel 1/4, 1/2, 1/4.
        assertArrayEquals(new float[] { 0.25f, 0.5f, 0.25f }, Arrays.copyOfRange(spike, 4, 7), 0);
        // the kernel passes a constant with the gain at 0 Hz: 1 for the low-pass, 0 for the band ramp
        smoother.setWindowSize(11);
        for (Transform2 gain : new Transform2[] { new ButterworthResponse(), new PiecewiseRamp() }) {
            smoother.setSource(gain);
            float[] constant = new float[40];
            Arrays.fill(constant, 1);
            smoother.applyKernel(constant, 40);
            // Sample 20 lies more than half the 11-sample window from both ends of the 40, so
            // edges do not reach it.
            assertEquals(gain.scale(0), constant[20], 1e-5);
            assertFalse(gain.isEnabled());
        }
    }

    @Test
    public void tileStoreAndRecordFileStopAtTheirHiddenFileMode() throws Exception {
        // their index, header and data are the path itself ("" suffixes) and open with mode "": nothing loads
        File tiles = new File(folder, "tiles"), records = new File(folder, "records");
        Files.write(tiles.toPath(), ByteBuffer.allocate(32).putInt(1000).putInt(1).putInt(56).putInt(1)
                .putInt(1).putInt(2).putInt(1).putInt(0).array());
        TileStore store = new TileStore(tiles.getPath());
        assertFalse(store.isLoaded());
        Model model = new Model();
        store.drawTile(model, 1, 2);
        assertEquals(0, model.getNodeCount());
        // the record index reads as a SEG-Y file of one trace; the header is opened next
        Files.write(records.toPath(), new byte[3600 + 240]);
        RecordFile file = new RecordFile(records.getPath());
        assertTrue(file.index.isValid());
        assertFalse(file.isLoaded() || file.hasRecord(0, 0));
    }

    @Test
    public void projectionFileIOParsesVectorsButOpensItsFilesWithTheHiddenMode() throws Exception {
        File file = new File(folder, "vectors");
        Model model = new Model();
        trace(model, 0, t -> t);
        try {
            new ProjectionFileIO().writeFile(file.getPath(), model, 0, 4, 251);
            fail("mode \"\" must throw");
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(file.exists());
        // marker, step, start, item count, values per item, data offset; the floats from the offset on
        ByteBuffer buffer = ByteBuffer.allocate(1024).putInt(1000).putFloat(4).putFloat(10).putInt(2).putInt(3).putInt(1000);
        buffer.position(1000);
        buffer.putFloat(1).putFloat(2).putFloat(3).putFloat(4).putFloat(5).putFloat(6);
        SampleList second = new ProjectionFileIO().parseBuffer(buffer).getNode(1).getValues();
        assertArrayEquals(new float[] { 5, 10, 4 }, new float[] { (float) second.get(1), second.getStart(), second.getStep() }, 0);
    }

    @Test
    public void chunkWriterSortsEntriesAndChunkFilesStopAtTheHiddenMode() {
        ExternalSorter sorter = new ExternalSorter();
        sorter.directory = folder.getPath();
        // With 12-byte records, an 8-byte key and then the data bytes fill each record. Three
        // records fill the 36-byte buffer.
        sorter.entrySize = sorter.recordSize = 12;
        sorter.maxChunkRecords = 2;
        sorter.buffer = ByteBuffer.allocate(36);
        for (long key : new long[] { 3, 1, 2 }) {
            ChunkEntry entry = new ChunkEntry();
            entry.key = key;
            entry.data = new byte[] { (byte) (10 * key), 0, 0, 0 };
            sorter.entries.add(entry);
        }
        ChunkFileWriter writer = new ChunkFileWriter(sorter, "chunk", 7, 3);
        assertEquals(folder.getPath() + "/chunk7", writer.path);
        // Sorted, keys 1, 2, 3 start at bytes 0, 12, 24. Key 2's first data byte, 10 * 2 = 20,
        // sits at 12 + 8 = 20.
        assertArrayEquals(new long[] { 1, 20, 3 }, new long[] { sorter.buffer.getLong(0), sorter.buffer.get(20), sorter.buffer.getLong(24) });
        assertEquals(0, folder.list().length);
        ChunkReader reader = new ChunkReader(sorter);
        reader.filePath = writer.path;
        reader.recordCount = 3;
        reader.readChunk();
        assertEquals(0, reader.chunkSize);
        assertEquals(0, reader.offset);
    }

    @Test
    public void dataFileLoadsBarsAndPointsAndOpensItsIndex() throws Exception {
        // every column name is "": group, sums, corners and keys are all the one column
        double[][] rows = { { 3 }, { 0 }, { 5 }, { 3 }, { 100000 } };
        DataTable table = ProjectTest.table(new DataTable(), "", rows);
        context.basePath = new File(folder, "project").getPath() + File.separator;
        // A zero-filled file the size of the 3600-byte SEG-Y headers. "none" has no file, so it
        // does not initialise.
        Files.write(new File(folder, "data").toPath(), new byte[3600]);
        DataFile file = new DataFile("data");
        assertTrue(file.initialized);
        assertFalse(new DataFile("none").initialized);
        assertTrue(file.loadBars(table));
        assertEquals(4, file.bars.size());
        assertEquals(5, file.bars.get(1).count);
        assertEquals(5, file.bars.get(1).sumA, 0);
        assertEquals(0, file.bars.get(3).sumA, 0);
        assertTrue(file.loadPoints(table));
        assertEquals(100000, file.maxKey);
        assertEquals(4, file.selectedPoints.size());
        assertEquals(3, file.selectedPoints.get(1).index);
    }

    @Test
    public void documentChunksSplitWholeByGroupAndBySize() throws Exception {
        double[][] rows = new double[25][];
        for (int r = 0; r < 25; r++) rows[r] = new double[] { r < 12 ? 1 : 2, r / 10 };
        DataTable doc = ProjectTest.table(new DataTable(), "line,shot", rows);
        DocumentChunks chunks = new DocumentChunks();
        chunks.setDocument(doc);
        chunks.splitByRange("line", "shot");
        assertEquals(List.of(0, 10, 12, 20), List.of(chunks.chunks.stream().map(k -> k.startIndex).toArray()));
        // Chunk 2 is rows 12 to 19.
        assertEquals(8, chunks.chunks.get(2).document.getRowCount());
        // size chunks at least 10 rows, labelled first + "" + last
        chunks.splitBySize(5);
        // Labels are 1-based first and last rows, so 25 rows make chunks of 10, 10 and 5.
        assertEquals(List.of("110", "1120", "2125"), List.of(chunks.chunks.stream().map(k -> k.label).toArray()));
        chunks.setSingleChunk();
        assertSame(doc, chunks.chunks.get(0).document);
    }

    @Test
    public void seriesHeaderAndValueBlockRoundTripAndReadOlderVersions() throws Exception {
        SeriesUpdater owner = new SeriesUpdater();
        owner.valueCount = 2;
        SeriesHeader header = new SeriesHeader(owner);
        header.phase = 0.5;
        header.values = new float[] { 1, 2, 3 };
        SeriesData series = new SeriesData();
        series.count = 2;
        ValueBlock block = new ValueBlock(series);
        block.gridX = 7;
        block.values = new float[] { 8, 9 };
        SeriesHeader read = new SeriesHeader(owner);
        ValueBlock readBlock = new ValueBlock(series);
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "series"), "rw")) {
            header.save(file);
            block.write(file);
            // an owner-2000 header of version 1000: width, height, time step, then valueCount floats
            file.write(ByteBuffer.allocate(32).putInt(2000).putInt(1000).putInt(6).putInt(0).putDouble(2)
                    .putFloat(5).putFloat(6).array());
            file.seek(0);
            read.load(file);
            assertArrayEquals(new double[] { 0.5, 1, 3 }, new double[] { read.phase, read.values[0], read.values[2] }, 0);
            readBlock.read(file);
            assertArrayEquals(new float[] { 7, 8, 9 }, new float[] { readBlock.gridX, readBlock.values[0], readBlock.values[1] }, 0);
            read.load(file);
            assertArrayEquals(new float[] { 6, 5, 6 }, new float[] { read.width, read.values[0], read.values[1] }, 0);
            file.seek(0);
            try {
                // Read from offset 0, the bytes are the series header, not a value block, and the
                // read must fail.
                new ValueBlock(series).read(file);
                fail("a series header is not a value block");
            } catch (Exception expected) {
            }
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "series"), "r")) {
            // RandomAccessFile opened with "r" throws IOException on any write.
            block.write(file);
            fail("a block written to a read-only file must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void rasterBlockSaveThrowsWhenTheWriteFails() throws Exception {
        RasterBlock block = new RasterBlock(0, 0, 1, 1, 1, 2, 2, new float[] { 1, 2, 3, 4 });
        // newFile creates the empty file, so opening it read-only succeeds and only the save
        // fails.
        try (RandomAccessFile file = new RandomAccessFile(tmp.newFile("raster"), "r")) {
            block.save(file);
            fail("a block saved to a read-only file must throw");
        } catch (IOException expected) {
        }
    }
}
