import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import javax.swing.*;
import javax.swing.event.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every test here shares the AppContext singleton and its two station tables, so each test starts
 * and ends with cleared tables, layers and index maps.
 */
public class RefractionStaticsTest {
    private static final AppContext CONTEXT = AppContext.getInstance();
    // the station tables: Config9's output (primary) and profile (secondary) tables
    private static final DataTable OUTPUT = CONTEXT.getPrimaryTable(), PROFILE = CONTEXT.getSecondaryTable();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final String basePath = CONTEXT.getBasePath();

    // the layers of the model, from the top down, of a project opened whose trace reaches layer count - 1
    private ListEntry[] layers(int count) throws Exception {
        // The project's "traces" table has one row whose layer value is count - 1, and that gives
        // count layers, as the test of layers(3) shows.
        ProjectTest.open(tmp.getRoot().getPath() + File.separator, ProjectTest.table("traces", "layer", new double[] { count - 1 }));
        return CONTEXT.getRoot().getSeries().entries.toArray(new ListEntry[0]);
    }

    /**
     * Adds a row first, because set writes into the last row and would write into row -1 of an
     * empty table.
     */
    private static void station(DataTable table, Object... namesAndValues) {
        table.addRow();
        set(table, namesAndValues);
    }

    // the named values into the table's last row
    private static void set(DataTable table, Object... namesAndValues) {
        // Names and values come in pairs: every even slot must be a String and every odd slot a
        // Number, or the casts throw.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            int column = table.addColumn((String) namesAndValues[i], ValueType.Double);
            table.setDouble(table.getRowCount() - 1, column, ((Number) namesAndValues[i + 1]).doubleValue());
        }
    }

    private static double value(DataTable table, int row, String column) { return table.getDouble(row, table.getColumnIndex(column)); }

    @After
    public void reopen() {
        // layers() opens projects in the temporary folder, so the project at the base path read at
        // construction is opened again.
        CONTEXT.openProject(basePath, "");
    }

    @Before
    @After
    public void freshState() {
        // This runs before each test as well as after it, because stations, layers or deliverers
        // left by another test would change the results computed here.
        OUTPUT.clear(true);
        PROFILE.clear(true);
        CONTEXT.getRoot().getSeries().entries.clear();
        CONTEXT.getRoot().getSeries().deliverers.clear();
        CONTEXT.getPrimaryIndexMap().rows.clear();
        CONTEXT.getSecondaryIndexMap().rows.clear();
    }

    // two layers: layer 0 (500 m/s) over a refractor at 2000 m/s whose top is at -300 (output table) or -200 (profile
    // table); the datum at -100
    private SurfaceProfile profile() throws Exception {
        layers(2);
        station(OUTPUT, "spot1", -300, "price0", 500, "price1", 2000);
        station(PROFILE, "spot1", -200, "price0", 500, "price1", 2000);
        SurfaceProfile profile = new SurfaceProfile(new Config9());
        profile.label = "t";
        // The datum lies 200 m above the output refractor and 100 m above the profile one.
        profile.fixedElevation = -100;
        return profile;
    }

    /**
     * The column read back is "t", the label that profile() gives. The tolerance is 1e-3.
     */
    private static void assertTimes(SurfaceProfile profile, double output, double other) throws Exception {
        profile.computeProfile();
        assertEquals(output, value(OUTPUT, 0, "t"), 1e-3);
        assertEquals(other, value(PROFILE, 0, "t"), 1e-3);
    }

    /**
     * 200 m takes 0.4 s at 500 m/s less 0.1 s at 2000 m/s, which read in milliseconds gives -300.
     * The profile table's 100 m gives -200 + 50 = -150.
     */
    @Test
    public void computeProfileWritesEachStationsTimeToTheDatum() throws Exception {
        // surface, datum, fixed and mask columns (strings[3], [4], [5], [7]) are all "": the surface sits at the datum,
        // so the time is down to the refractor at 500 m/s less back up at 2000 m/s, and the reference correction is 0
        assertTimes(profile(), -300, -150);
    }

    private static void assertDatum(SurfaceProfile profile, ElevationMode mode, double datum, double time) throws Exception {
        profile.elevationMode = mode;
        profile.computeProfile();
        assertEquals(datum, value(OUTPUT, 0, ""), 1e-3);
        assertEquals(time, value(OUTPUT, 0, "t"), 1e-3);
    }

    @Test
    public void eachElevationModeSetsItsDatum() throws Exception {
        SurfaceProfile profile = profile();
        set(OUTPUT, "spot0", 50, "spot2", -160);
        set(PROFILE, "spot0", 50, "spot2", -160);
        // with a fixed depth below base level 0 the fixed column "" (the datum column too) keeps the datum
        profile.depthMode = DepthMode.FixedDepth;
        // Datum -120 leaves 180 m to the refractor: -(360 - 90) = -270.
        profile.fixedElevation = -120;
        assertDatum(profile, ElevationMode.FixedElevation, -120, -270);
        // The surface spot0 50 less 250 gives -200, 100 m above the refractor: -(200 - 50) = -150.
        profile.fixedDepth = 250;
        assertDatum(profile, ElevationMode.FixedDepth, -200, -150);
        // The datum is the base spot2 at -160, 140 m above the refractor: -(280 - 70) = -210.
        profile.layerCount = 2;
        assertDatum(profile, ElevationMode.LayerSurface, -160, -210);
        // with layerFlag the base is clipped to max(maxElevation, 1) and lowered by upperOffset
        set(OUTPUT, "spot2", 500);
        profile.layerFlag = true;
        profile.maxElevation = 0;
        // The base is clipped to max(0, 1) = 1, and 1 - 101 = -100, the same datum as the base
        // case, so the time is again -300.
        profile.upperOffset = 101;
        assertDatum(profile, ElevationMode.LayerSurface, -100, -300);
        // the surface column strings[5] is "", the level column reset to -999999 first: the datum falls below the base
        profile.lowerLimit = 1;
        // -999999 less the lower limit 1 gives -1000000.
        assertDatum(profile, ElevationMode.Surface, -1000000, 0);
        // a trace of layer 2 adds a layer without a velocity column, which stops the run with the error
        CONTEXT.db().getTable().setDouble(0, 0, 2);
        CONTEXT.getTableEvents().columnChanged(CONTEXT.db().getTable(), "layer");
        try {
            profile.computeProfile();
            fail();
        } catch (IndexOutOfBoundsException expected) { }
    }

    @Test
    public void zeroModesLevelTheTimes() throws Exception {
        SurfaceProfile profile = profile();
        profile.zeroMode = ZeroMode.ZeroMean;
        // The mean of -300 and -150 is -225. Each time less -225 gives -75 and 75.
        assertTimes(profile, -75, 75);
        // the mask column strings[7] is "", which holds the fixed value: a non-zero one leaves every station out
        profile.fixedDepthValue = 7;
        assertTimes(profile, -300, -150);
        profile.fixedDepthValue = 0;
        // Tying to "a" shifts every time by the mean of (a - t): (330 + 160) / 2 = 245, so -300
        // becomes -55 and -150 becomes 95. The mean of the times then equals the mean of a, 20.
        profile.zeroMode = ZeroMode.TieToAnother;
        set(OUTPUT, "a", 30);
        set(PROFILE, "a", 10);
        profile.anchorName = "a";
        assertTimes(profile, -55, 95);
        // No station has a column "b", so the times stay unshifted.
        profile.anchorName = "b";
        assertTimes(profile, -300, -150);
    }

    /**
     * Both pages take their four fields in the same order: reference length, base level, thickness
     * and fixed depth value. Selector index 1 is the fixed-depth mode.
     */
    private static void apply(ProcessControl page, JComboBox<String> modes, SurfaceProfile model, JTextField... fields) {
        modes.setSelectedIndex(1);
        String[] texts = { "5", "-20", "x", "7" };
        for (int i = 0; i < 4; i++) fields[i].setText(texts[i]);
        page.start();
        assertEquals(DepthMode.FixedDepth, model.depthMode);
        // reference length clamped to 10, unreadable thickness 0
        assertArrayEquals(new double[] { 10, -20, 0, 7 },
                new double[] { model.referenceLength, model.baseLevel, model.thickness, model.fixedDepthValue }, 0);
    }

    @Test
    public void depthPagesApplyTheirFieldsToTheModel() {
        SurfaceProfile model = new SurfaceProfile(new Config9());
        ParameterPanel page = new ParameterPanel(model);
        assertTrue(page.elevationPanel.isVisible());
        apply(page, page.typeSelector, model, page.elevationField, page.depthField, page.widthField, page.offsetField);
        assertTrue(page.depthPanel.isVisible());
        assertFalse(page.elevationPanel.isVisible());
        SurfaceProfile twin = new SurfaceProfile(new Config9());
        DataSettingsPanel page2 = new DataSettingsPanel(twin);
        assertTrue(page2.elevPanel.isVisible());
        apply(page2, page2.modeSelector, twin, page2.plotLengthText, page2.minDepthText, page2.depthIncrementText,
                page2.minElevationText);
        assertTrue(page2.depthPanel.isVisible());
        assertFalse(page2.elevPanel.isVisible());
    }

    // the name prefix is "", so the label is the typed name itself
    private static void checkName(ProcessControl page, JTextField field, JCheckBox overwrite, SurfaceProfile model) {
        field.setText("ab");
        assertFalse(page.isRunning());
        field.setText("9ab");
        assertFalse(page.isRunning());
        field.setText("stat");
        assertEquals("stat", model.label);
        assertFalse(overwrite.isVisible());
        PROFILE.addColumn("stat", ValueType.Double);
        assertFalse(page.isRunning());
        assertEquals("", model.label);
        assertTrue(overwrite.isVisible());
        overwrite.doClick();
        assertEquals("stat", model.label);
        // The clash column is removed so that the second page starts from a fresh name.
        PROFILE.clear(true);
    }

    @Test
    public void namePagesAcceptAFreshOrOverwrittenOutputName() {
        SurfaceProfile model = new SurfaceProfile(new Config9());
        ValidatedTextPanel page = new ValidatedTextPanel(model);
        checkName(page, page.textField, page.checkBox, model);
        SurfaceProfile twin = new SurfaceProfile(new Config9());
        ValidatedTextPanel2 page2 = new ValidatedTextPanel2(twin);
        checkName(page2, page2.pathField, page2.checkBox, twin);
    }

    @Test
    public void theProjectsTracesGiveTheModelTheWeatheringAndARefractorPerLayerForTheProfilePages() throws Exception {
        // The names are "weathering" and then "refractor n" for each layer below it, and each
        // entry knows its index and its owning series.
        ListEntry[] layer = layers(3);
        assertEquals("[weathering, refractor 1, refractor 2]", java.util.Arrays.toString(layer));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, layer[i].getIndex());
            assertSame(CONTEXT.getRoot().getSeries(), layer[i].getOwner());
        }
        station(OUTPUT, "spot0", 100, "spot1", 60, "spot2", 20, "price0", 500, "price1", 1500, "price2", 3000);
        // the pages' name, low and high columns are one hidden column "", which keeps the high value: the surface
        // and the base of each layer but the last, and each layer's velocity
        SurfaceProfile profile = new SurfaceProfile(new Config9());
        assertArrayEquals(new double[] { 100, 60, 20 }, new double[] { profile.profileTable.getDouble(0, 0),
                profile.profileTable.getDouble(1, 0), profile.profileTable.getDouble(2, 0) }, 0);
        assertArrayEquals(new double[] { 500, 1500, 3000 }, new double[] { profile.outputTable.getDouble(0, 0),
                profile.outputTable.getDouble(1, 0), profile.outputTable.getDouble(2, 0) }, 0);
        // a project without traces has no layers
        ProjectTest.open(tmp.newFolder().getPath() + File.separator, ProjectTest.table("primary_stations", 10));
        assertEquals(0, CONTEXT.getRoot().getSeries().getSize());
    }

    @Test
    public void layerSeriesReadsBothTablesAndShowsTheSelectedStation() throws Exception {
        ListEntry layer = layers(1)[0];
        // the station-number columns (strings) are "" as well
        station(OUTPUT, "", 11, "price0", 500);
        station(OUTPUT, "", 12, "price0", 900);
        station(OUTPUT, "", 13, "price0", 600);
        station(PROFILE, "", 21, "price0", 700);
        station(PROFILE, "", 22, "price0", 800);
        DataSeries series = layer.getValue(Key.Velocity);
        ChangeEvent2 range = series.collectValues();
        // The range runs from 500 to 900 over the output velocities. The profile stations' 700 and
        // 800 lie inside it.
        assertEquals(500, range.getMin(), 0);
        assertEquals(900, range.getMax(), 0);
        // Row 1 of the output table takes the value, as the read-back of OUTPUT shows.
        series.setSecondaryValue(1, 950);
        assertEquals(950, value(OUTPUT, 1, "price0"), 0);
        // the format strings are "": the display shows the key and the station number, not the value
        series.factory.getSelection().index = 1;
        assertEquals("Velocity22", series.getView().toString());
        series.factory.getSelection().enabled = false;
        assertEquals("Velocity12", series.getView().toString());
        // the profile table has two stations, the output table three
        series.factory.getSelection().index = 2;
        assertEquals("Velocity13", series.getView().toString());
        series.factory.getSelection().enabled = true;
        assertEquals("Velocity", series.getView().toString());
        // a base only the profile table holds: an output station shows its own index, not the output's number
        set(PROFILE, "spot1", -50);
        DataSeries base = layer.getValue(Key.Elevation);
        base.factory.getSelection().index = 1;
        base.factory.getSelection().enabled = false;
        assertEquals("Elevation1", base.getView().toString());
        Config9 model = new Config9();
        model.getSelection().index = 1;
        assertEquals("22", new SensorReading(model).toString());
        model.getSelection().enabled = false;
        assertEquals("12", new SensorReading(model).toString());
    }

    @Test
    public void viewConfigClipsTheFirstLayerIntoTheRangeInEveryRegion() throws Exception {
        TrackerState state = new TrackerState();
        state.enabled = true;
        // The range is [0, 10]. Values are clipped into it, -5 to 0 and 12 to 10, in every
        // right-side region.
        state.extra.include(0);
        state.extra.include(10);
        for (BoundsRegion region : BoundsRegion.values()) {
            for (double value : new double[] { -5, 3, 8, 12 }) station(OUTPUT, "layer0", value);
            state.rightState = region;
            new ViewConfig(state);
            for (int row = 0; row < 4; row++) assertEquals(new double[] { 0, 3, 8, 10 }[row], value(OUTPUT, row, "layer0"), 0);
            // Each region starts from the same four fresh rows.
            OUTPUT.clear(true);
        }
    }

    @Test
    public void layerTableShowsAndGuardsTheRefractorFlags() throws Exception {
        ListEntry[] layer = layers(3);
        RecordTableModel table = new RecordTableModel(CONTEXT.getRoot().getSeries());
        // Row 2 becomes a base. Its top flag reads false and cannot be edited, and its bottom flag
        // reads true.
        table.setValueAt(ChoiceItem.Base, 2, 1);
        assertEquals(Boolean.FALSE, table.getValueAt(2, 2));
        assertEquals(Boolean.TRUE, table.getValueAt(2, 3));
        assertFalse(table.isCellEditable(2, 2));
        // under a refractor a refractor's top flag may only be cleared, its bottom flag only set
        table.setValueAt(true, 1, 2);
        assertEquals(Boolean.FALSE, table.getValueAt(1, 2));
        table.setValueAt(true, 1, 3);
        table.setValueAt(false, 1, 3);
        assertEquals(Boolean.TRUE, table.getValueAt(1, 3));
        // the top layer takes either
        table.setValueAt(true, 0, 2);
        assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
        ArrayList<TableModelEvent> heard = new ArrayList<>();
        table.addTableModelListener(heard::add);
        // a changed table keeps the layers with their type and flags, and the table hears of it; a project opened
        // starts from fresh layers
        CONTEXT.getTableEvents().columnChanged(CONTEXT.db().getTable(), "layer");
        assertEquals(3, heard.size());
        assertEquals(TableModelEvent.INSERT, heard.get(2).getType());
        assertSame(layer[2], CONTEXT.getRoot().getSeries().getElementAt(2));
        assertEquals(ChoiceItem.Base, table.getValueAt(2, 1));
        assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
        // A newly opened project brings back refracting layers.
        CONTEXT.openProject(CONTEXT.getBasePath(), "");
        assertEquals(ChoiceItem.Refracting, CONTEXT.getRoot().getSeries().getElementAt(2).getType());
        ItemListRenderer renderer = new ItemListRenderer();
        assertEquals("refractor 1", ((JLabel) renderer.getListCellRendererComponent(new JList<>(), layer[1], 1, false, false)).getText());
        // A value that is not a layer renders blank.
        assertEquals("", ((JLabel) renderer.getListCellRendererComponent(new JList<>(), "x", 0, false, false)).getText());
        // with the list mode set a cell that holds no layer is blank too
        ListSettings.mode = 1;
        try {
            assertEquals("", ((JLabel) renderer.getListCellRendererComponent(new JList<>(), null, 0, false, false)).getText());
        } finally {
            ListSettings.mode = 0;
        }
    }

    @Test
    public void buttonCellOpensTheLayerPanelOrUpdatesItsView() throws Exception {
        // The layer panel opens in the application's desktop, so the application must be running.
        // Waiting on the event thread lets its start-up finish first.
        if (App.getInstance() == null) App.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        ListEntry layer = layers(2)[1];
        layer.setType(ChoiceItem.Base);
        JTable table = new JTable();
        ButtonCellEditor editor = new ButtonCellEditor(new JCheckBox());
        JButton button = (JButton) editor.getTableCellEditorComponent(table, layer, false, 0, 0);
        assertEquals("refractor 1", button.getText());
        assertEquals("refractor 1", editor.getCellEditorValue());
        SelectorPanel view = layer.getView();
        assertEquals(ChoiceItem.Base, view.comboBox.getSelectedItem());
        // the status strings[1] is "": it wipes the layer number the panel was given
        assertEquals("", view.getStatusText());
        // The panel's frame is closed so that the next edit has to update the same view without a
        // frame.
        java.util.Arrays.stream(App.getDesktop().getAllFrames()).filter(f -> ((ContentFrame) f).getContent() == view)
                .findFirst().get().dispose();
        layer.setType(ChoiceItem.Free);
        // A wrapped layer passed as the value also reaches the layer's view, which now shows the
        // new type.
        editor.getTableCellEditorComponent(table, new ModelHolder3(layer), true, 0, 0);
        editor.getCellEditorValue();
        assertEquals(ChoiceItem.Free, view.comboBox.getSelectedItem());
        boolean[] stopped = { false };
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) { stopped[0] = true; }
            public void editingCanceled(ChangeEvent e) { }
        });
        // Clicking the button ends the edit, and registered listeners hear editingStopped.
        button.doClick();
        assertTrue(stopped[0]);
        ComponentCellEditor options = new ComponentCellEditor(new JCheckBox());
        // OptionPanel lays its box panel out under the BorderLayout key "", which is refused: no boxes are made
        assertNull(((OptionPanel) options.getTableCellEditorComponent(table, 7, false, 0, 0)).mainBox);
        assertEquals("7", options.getCellEditorValue());
        SelectionCellRenderer renderer = new SelectionCellRenderer();
        renderer.getTableCellRendererComponent(table, null, true, false, 0, 0);
        assertEquals(table.getSelectionBackground(), renderer.getBackground());
        // UIManager.getColor("") is null: an unselected cell has no background of its own
        renderer.getTableCellRendererComponent(table, null, false, false, 0, 0);
        assertFalse(renderer.isBackgroundSet());
    }

    // stations on the section line: hidden strings make x, y, surface and skip flag one column "", so only the
    // stations whose "" is 0 count, all at (0, 0) with the surface at 0, each of the same weight
    private void sectionStations() throws Exception {
        // The third station's "" is 5, so its values of 9000 never reach the section.
        layers(2);
        station(OUTPUT, "", 0, "price0", 500, "price1", 2000, "spot1", -300);
        station(OUTPUT, "", 0, "price0", 700, "price1", 2000, "spot1", -100);
        station(OUTPUT, "", 5, "price0", 9000, "price1", 9000, "spot1", 9000);
    }

    // layer 0 at 600 m/s from 0 down to -200, the refractor at 2000 m/s below; 10% margins around the section
    private static void assertSection(Display cell) {
        // The section runs 50 long from (0, 0) to (30, 40). Layer 0's 600 m/s is the mean of 500
        // and 700, and its base of -200 is the mean of -300 and -100.
        assertArrayEquals(new double[] { -2.5, 52.5, -220, 20 },
                new double[] { cell.getMinX(), cell.getMaxX(), cell.getMinY(), cell.getMaxY() }, 1e-3);
        ColorMap colors = cell.getCanvas().colors;
        assertEquals(colors.getColor(600).getRGB(), cell.getCanvas().image.getRGB(55, 120));
        assertEquals(colors.getColor(2000).getRGB(), cell.getCanvas().image.getRGB(55, 230));
    }

    @Test
    public void tilePanelDrawsTheSectionBandsAndTheMapLine() throws Exception {
        sectionStations();
        ColoredTilePanel tiles = new ColoredTilePanel(2);
        tiles.setSize(110, 240);
        tiles.setColumns(1);
        Defaults section = tiles.pointList.get(0);
        section.computeGrid(0, 0, 30, 40, false, 100);
        // the refractor's top lies below 0 everywhere: its highest is -200, not 0
        assertEquals(-200, section.maxYValues[1], 1e-3);
        tiles.setAllEnabled(false);
        assertSection(tiles.panelList.get(0));
        Display map = new Display(false);
        map.setSize(100, 100);
        map.setXRange(0, 100);
        map.setYRange(0, 100);
        map.getCanvas().addLayer(section, Defaults.SECOND_MODE);
        map.getCanvas().refresh();
        // The point (15, 20) lies halfway along the section line, and with y upward in 100 pixels
        // it falls on row 80.
        assertEquals(Color.RED.getRGB(), map.getCanvas().image.getRGB(15, 80));
        // a trace of layer 9 gives ten layers, which fill the section's rows up to its floor row 10
        CONTEXT.db().getTable().setDouble(0, 0, 9);
        CONTEXT.getTableEvents().columnChanged(CONTEXT.db().getTable(), "layer");
        // Each added layer needs its own velocity and base columns.
        for (int k = 2; k < 10; k++) set(OUTPUT, "price" + k, 2000, "spot" + k, -300);
        section.computeGrid(0, 0, 30, 40, false, 100);
        assertTrue(section.ready);
    }

    @Test
    public void multiPanelDrawsTheSectionBands() throws Exception {
        sectionStations();
        MultiPanel panel = new MultiPanel(2);
        panel.setSize(110, 240);
        panel.setRowCount(1);
        panel.entries.get(0).computeGrid(new Config9(), 0, 0, 30, 40, false, 100);
        panel.setEnabledAll(false);
        assertSection(panel.cells.get(0));
    }

    @Test
    public void stepChannelOnTheProjectsStationsClampsItsFactorAndStopsAtItsHiddenColumns() throws Exception {
        DataTable primary = ProjectTest.table("primary_stations", 10, 20);
        primary.fillColumn(primary.addColumn("layer0", ValueType.Double), -1);
        ProjectTest.open(tmp.getRoot().getPath() + File.separator, primary, ProjectTest.table("secondary_stations", 30));
        StepChannel tool = new StepChannel();
        tool.parameter.setText("500");
        // the two header columns read are both ("", ""), which the station nodes lack: nothing is written
        tool.applyLowCurve();
        // The factor typed as 500 is clamped to 100.
        assertEquals("100.0", tool.parameter.getText());
        assertEquals(-1, value(OUTPUT, 1, "layer0"), 0);
        tool.applyHighCurve();
        assertEquals("", tool.getResults().getText());
    }
}
