/*
 * Drives the preview panels through their Swing widgets: the split settings panel fills from a
 * saved point table and applies layers to preview slots, the settings dialog mirrors the
 * application context, and smaller widgets are checked for notifications, visibility, painting and
 * scrolling. Every test works against the singleton AppContext, so freshProject points its base
 * path at a new temp folder before each test. restore closes any database opened there, puts the
 * old path back and deletes the folder. Tests that change context settings save them first and
 * restore them in a finally block.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The jobs of package 9: the split settings preview, the settings dialog, a preview slot's widgets and the scroll bar panel.
public class PreviewPanelsTest {
    /**
     * The singleton is the same for every test in the run, so any change made to it must be
     * undone.
     */
    private final AppContext context = AppContext.getInstance();
    private final ArrayList<Object> heard = new ArrayList<>();
    private final ValueListener listener = (source, value) -> heard.add(source);
    private String basePath;
    private File folder;

    @Before
    public void freshProject() throws Exception {
        basePath = context.basePath;
        folder = Files.createTempDirectory("preview").toFile();
        // The trailing separator lets paths built by concatenating onto basePath land inside the
        // temp folder.
        context.basePath = folder.getPath() + File.separator;
    }

    @After
    public void restore() throws Exception {
        // The database was opened inside the temp folder, so its connection is closed before the
        // files are deleted, and the field is nulled so the next test does not reuse it.
        if (context.database != null) context.database.getConnection().close();
        context.database = null;
        context.basePath = basePath;
        // Reverse order visits children before their parents, so each folder is already empty when
        // it is deleted.
        Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    // the table and its name column are both hidden "": points (x, y) whose key "" is 0, the key the queries ask for
    private void pointTable() throws Exception {
        DataTable table = new DataTable();
        table.setName("");
        int x = table.addColumn("x", ValueType.Double), y = table.addColumn("y", ValueType.Double);
        int key = table.addColumn("", ValueType.Int);
        // Three rows carry key 0 and lie on y = 10x for x 1..3; the row with key 1 at (9, 90) must
        // be left out of every query.
        double[][] rows = { { 1, 10, 0 }, { 2, 20, 0 }, { 3, 30, 0 }, { 9, 90, 1 } };
        for (double[] r : rows) {
            int row = table.addRow();
            table.setDouble(row, x, r[0]);
            table.setDouble(row, y, r[1]);
            table.setInt(row, key, (int) r[2]);
        }
        context.getDatabase().saveRecord(table);
    }

    @Test
    public void refreshListsTheNamesIntoTheRows() throws Exception {
        SplitSettingsPanel split = new SplitSettingsPanel();
        // no table yet: the lists stay empty
        assertEquals(0, split.rows.get(0).panel.box.getItemCount());
        pointTable();
        split.refreshButton.doClick(0);
        for (OptionsPanel row : split.rows) {
            assertEquals(4, row.panel.box.getItemCount());
        }
        assertEquals("1", split.optionsInput.box.getItemAt(3));
    }

    @Test
    public void applyQueriesEachCountedRowIntoRedAndBlueLayersAndRefreshesThePreview() throws Exception {
        pointTable();
        SplitSettingsPanel split = new SplitSettingsPanel();
        Display slot = split.previewPane.getSlot(0);
        // An odd size of 101 puts pixel 50 exactly at the centre of the fitted world range.
        slot.setSize(101, 101);
        split.applyButton.doClick(0);
        // the query format is hidden "": every row asks for the key 0 whatever names are picked
        for (int i = 0; i < 3; i++) {
            OptionsPanel row = split.rows.get(i);
            assertEquals(Color.RED, row.leftModel.color);
            assertEquals(Color.BLUE, row.rightModel.color);
            // Only the three key-0 rows come back; the point (9, 90) with key 1 is filtered out.
            assertEquals(3, row.rightModel.table.getRowCount());
            assertEquals("0", row.leftModel.optionText);
            assertEquals(3, split.previewPane.getSlot(i).getCanvas().layers.size());
        }
        // Row 3 is past the count selected by default, so apply leaves its models unset.
        assertNull(split.rows.get(3).leftModel);
        assertEquals(3, split.rows.get(0).leftModel.size);
        assertEquals(MarkerShape.FilledOval, split.rows.get(0).leftModel.style);
        // The slot fits its range to the three returned points: x 1..3 and y 10..30.
        assertArrayEquals(new double[] { 1, 3, 10, 30 },
                new double[] { slot.getMinX(), slot.getMaxX(), slot.getMinY(), slot.getMaxY() }, 0);
        // the blue layer is drawn last, over the point (2, 20) in the middle
        assertEquals(Color.BLUE.getRGB(), slot.getCanvas().image.getRGB(50, 50));
    }

    @Test
    public void applyFollowsTheCountTheSidesTheSizeAndTheShapes() throws Exception {
        pointTable();
        SplitSettingsPanel split = new SplitSettingsPanel();
        // Index 1 selects two slots, so slot 1 becomes visible and slot 2 stays hidden.
        split.countBox.setSelectedIndex(1);
        assertTrue(split.previewPane.getSlot(1).isVisible());
        assertFalse(split.previewPane.getSlot(2).isVisible());
        split.rows.get(0).firstCheckBox.setSelected(false);
        split.rows.get(1).secondCheckBox.setSelected(false);
        // The size typed here is not used as is: apply writes back the size it actually used, 21,
        // as the next asserts show.
        split.filterField.setText("40");
        split.targetList.setSelectedIndex(2);
        split.applyButton.doClick(0);
        OptionsPanel first = split.rows.get(0), second = split.rows.get(1);
        // With the first row's red side unchecked no left model is built, and its slot gets only
        // the blue layer.
        assertNull(first.leftModel);
        assertEquals(MarkerShape.FilledOval, first.rightModel.style);
        assertEquals(21, first.rightModel.size);
        assertEquals("21", split.filterField.getText());
        // the grid layer comes with the red side only
        assertEquals(1, split.previewPane.getSlot(0).getCanvas().layers.size());
        assertEquals(MarkerShape.X, second.leftModel.style);
        assertNull(second.rightModel);
        // The second row keeps only its red side, which brings the grid layer along, hence two
        // layers.
        assertEquals(2, split.previewPane.getSlot(1).getCanvas().layers.size());
        assertNull(split.rows.get(2).leftModel);
        assertTrue(split.previewPane.getSlot(2).getCanvas().layers.isEmpty());
    }

    @Test
    public void settingsDialogShowsTheSettingsButStopsAtTheHiddenLayoutConstraint() {
        boolean flag = context.isFlagEnabled(), range = context.isRangeEnabled(), angled = context.isAngleEnabled();
        double start = context.getRangeStart(), end = context.getRangeEnd(), angle = context.getAngle(),
                speed = context.getSpeed();
        // Every setting the test changes is read first so the finally block can put it back on the
        // shared context.
        int selection = context.getDataModel().selection;
        context.setFlagEnabled(true);
        context.setRangeEnabled(true);
        context.setRangeStart(250);
        context.setRangeEnd(900);
        context.setAngleEnabled(true);
        context.setAngle(Math.PI / 2);
        context.setSpeed(Math.PI / 6);
        SettingsDialog dialog = new SettingsDialog();
        try {
            assertTrue(dialog.flagCheck.isSelected() && dialog.enableCheck.isSelected() && dialog.angleCheck.isSelected());
            assertEquals("250.0", dialog.valueField.getText());
            assertEquals("900.0", dialog.rangeField.getText());
            // The dialog shows angles in degrees: π/2 becomes 90 and π/6 becomes 30.
            assertEquals(90, Double.parseDouble(dialog.angleField.getText()), 1e-9);
            assertEquals(30, Double.parseDouble(dialog.speedField.getText()), 1e-9);
            assertSame(context.getDataModel(), dialog.panel.model);
            assertEquals(0, dialog.panel.model.selection);
            // add(box1, "") throws on the BorderLayout: no OK button, no timer, the dialog is never shown
            assertNull(dialog.okButton);
            assertFalse(dialog.refreshTimer.isRunning());
            assertFalse(dialog.isVisible());
        } finally {
            dialog.dispose();
            context.setFlagEnabled(flag);
            context.setRangeEnabled(range);
            context.setRangeStart(start);
            context.setRangeEnd(end);
            context.setAngleEnabled(angled);
            context.setAngle(angle);
            context.setSpeed(speed);
            context.getDataModel().select(selection);
        }
    }

    @Test
    public void settingsRowPassesItsChangesOnAndClampsItsField() {
        // Both the check box and the field notify the listener with the row as the source, which
        // the list of two rows checks.
        SettingsRow row = new SettingsRow(null, new FormPanel(0), 0, "", listener);
        row.checkBox.doClick(0);
        row.textField.setText("-5");
        row.textField.postActionEvent();
        assertEquals(java.util.List.of(row, row), heard);
        assertTrue(row.isChecked());
        // Negative and unparsable text both read as 0.
        assertEquals(0, row.readIntField());
        row.textField.setText("x");
        assertEquals(0, row.readIntField());
        row.textField.setText("123");
        assertEquals(123, row.readIntField());
    }

    @Test
    public void componentPanelShowsOrHidesTheWidgetsOfItsSlot() {
        PreviewPanel owner = new PreviewPanel(1);
        ComponentPanel widgets = new ComponentPanel(owner);
        widgets.primaryView = owner.getSlot(0);
        widgets.tertiaryView = new ScaledScrollBar(JScrollBar.VERTICAL, null);
        widgets.toolbar = new ToolbarPanel();
        // Showing with the second flag false makes the views and toolbar visible and keeps the
        // label hidden.
        widgets.setComponentsVisible(true, false);
        assertTrue(widgets.primaryView.isVisible() && widgets.secondaryView.isVisible() && widgets.toolbar.isVisible());
        assertFalse(widgets.label.isVisible());
        widgets.enabled = false;
        // With enabled off, the label takes the place of the toolbar.
        widgets.setComponentsVisible(true, true);
        assertTrue(widgets.label.isVisible());
        assertFalse(widgets.toolbar.isVisible());
        // Hiding with the first flag false hides every view and the label, whatever the second
        // flag says.
        widgets.setComponentsVisible(false, true);
        assertFalse(widgets.primaryView.isVisible() || widgets.tertiaryView.isVisible() || widgets.label.isVisible());
    }

    private static BufferedImage paint(ChartPanel2 chart) {
        // The image matches the chart's 60x100 size, so pixel coordinates line up with the
        // component.
        BufferedImage image = new BufferedImage(60, 100, BufferedImage.TYPE_INT_ARGB);
        chart.print(image.getGraphics()); // print paints without the repaint manager
        return image;
    }

    @Test
    public void chartPanelPaintsItsScaleForTheValueRange() {
        ChartPanel2 chart = new ChartPanel2();
        chart.setSize(60, 100);
        chart.setColor(Color.RED);
        // A null colour leaves the red set before it in place, as the red pixels below show.
        chart.setColor(null);
        chart.setRange(0, 50);
        BufferedImage image = paint(chart);
        assertEquals(Color.RED.getRGB(), image.getRGB(59, 70));
        // the tick of 0 at the top
        assertEquals(Color.RED.getRGB(), image.getRGB(56, 0));
        // An empty range of 5..5 still paints the pixel at (59, 70), but no tick appears at the
        // top.
        chart.setRange(5, 5);
        image = paint(chart);
        assertEquals(Color.RED.getRGB(), image.getRGB(59, 70));
        assertEquals(0, image.getRGB(56, 0));
    }

    private static void size(ScrollBarPanel panel, int total, int height) throws Exception {
        panel.model.totalSize = total;
        panel.setSize(100, height);
        panel.doLayout();
        // The empty task returns only after every event queued earlier on the dispatch thread,
        // such as updates posted by the layout, has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void scrollBarFollowsTheViewAndMovesIt() throws Exception {
        ScrollBarPanel panel = new ScrollBarPanel(new DataModel());
        size(panel, 500, 200);
        // The view height of 200 becomes the visible size, against a total of 500.
        assertEquals(200, panel.model.visibleSize);
        assertTrue(panel.scrollBar.isEnabled());
        assertEquals(500, panel.scrollBar.getMaximum());
        assertEquals(200, panel.scrollBar.getVisibleAmount());
        // Moving the bar writes straight through to the model's position.
        panel.scrollBar.setValue(120);
        assertEquals(120, panel.model.position);
    }

    @Test
    public void scrollBarIsOffAndIgnoredOnceTheViewHoldsAllRows() throws Exception {
        ScrollBarPanel panel = new ScrollBarPanel(new DataModel());
        size(panel, 500, 200);
        // 150 rows now fit within a height of 180, so the bar is disabled.
        size(panel, 150, 180);
        assertFalse(panel.scrollBar.isEnabled());
        panel.scrollBar.setValue(30);
        // A value set on the disabled bar is not passed on, and the position stays 0.
        assertEquals(0, panel.model.position);
    }
}
