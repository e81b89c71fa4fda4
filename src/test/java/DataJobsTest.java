/*
 * Exercises the data jobs one at a time on small tables built in the test, several of them relying
 * on columns that share the name "" and so land in one column; the pair analysis and nearest
 * search work on the shared AppContext, and the pair analysis opens a temporary project and
 * restores the base path afterwards.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DataJobsTest {
    /**
     * A table of one Double column named "", with a row for each value in order.
     */
    private static DataTable stations(double... values) {
        DataTable table = new DataTable();
        int c = table.addColumn("", ValueType.Double);
        for (double v : values) {
            table.setDouble(table.addRow(), c, v);
        }
        return table;
    }

    @Test
    public void dataFileLoaderReadsFixedWidthDistancesIntoTheTable() throws Exception {
        // the marker and distance columns share the hidden name "", so the distance lands in the marker column
        DataTable table = stations(101, 102, 103);
        File file = File.createTempFile("markers", ".txt");
        file.deleteOnExit();
        // Each line: 12 blank columns, an 8-wide station, 5 blank columns and a 10-wide distance;
        // station 102 has no line and 999 matches no row.
        Files.write(file.toPath(), ("            " + "     101" + "     " + "     250.5\n"
                + "            " + "     103" + "     " + "      75.0\n"
                + "            " + "     999" + "     " + "       1.0\n").getBytes());
        DataFileLoader.setTable(file.getPath(), table);
        assertEquals(1, table.getColumnCount());
        assertEquals(250.5, table.getDouble(0, 0), 0);
        // The station with no line in the file is set to -9999.
        assertEquals(-9999.0, table.getDouble(1, 0), 0);
        assertEquals(75.0, table.getDouble(2, 0), 0);
    }

    @Test
    public void pairAnalysisExportsAModelOfTenLevelsAndPassesAFailedWriteOn() throws Exception {
        AppContext context = AppContext.getInstance();
        String basePath = context.basePath;
        File folder = Files.createTempDirectory("pairs").toFile();
        Files.write(new File(folder, "line.mdl").toPath(), "10 0 0 5 6\n".getBytes());
        // Opens the temporary folder as the project with the model file; the finally block reopens
        // the base path with no model.
        context.openProject(folder.getPath() + File.separator, "line.mdl");
        try {
            PairAnalysis analysis = new PairAnalysis();
            analysis.progress = new StatusWindow("");
            File out = new File(folder, "pairs");
            analysis.exportResults(out.getPath(), true);
            // the hidden names share one column "", then a layer column for each of the ten levels, named 1 to 10
            Dataset written = new Dataset(out.getPath(), "");
            assertEquals(11, written.getColumnCount());
            assertEquals(10, written.getColumnIndex("10"));
            try {
                // The folder none does not exist, so this write fails.
                analysis.exportResults(new File(folder, "none/pairs").getPath(), true);
                fail("the failed write must reach the caller");
            } catch (Exception expected) {
            }
        } finally {
            context.openProject(basePath, "");
        }
    }

    @Test
    public void solverUtilsDerivesTheRefractionVelocityColumn() {
        DataTable table = new DataTable();
        int row = table.addRow();
        table.setDouble(row, table.addColumn(ColumnKeys.widthColumn(0), ValueType.Double), 1000);
        table.setDouble(row, table.addColumn(ColumnKeys.widthColumn(1), ValueType.Double), 2000);
        // Base and delta columns of level 1 bring the table to four columns before the derivation.
        table.addColumn(ColumnKeys.baseColumn(1), ValueType.Double);
        table.addColumn(ColumnKeys.deltaColumn(1), ValueType.Double);
        SolverUtils.computeValues(table);
        // max and min share the hidden name "": one new column, holding the min
        assertEquals(5, table.getColumnCount());
        // Column 4 holds 1000, the smaller of the two widths.
        assertEquals(1000.0, table.getDouble(row, 4), 1e-6);
    }

    @Test
    public void nearestSearchSelectsTheTracesWhoseMidpointLiesWithinTheRadius() {
        AppContext app = AppContext.getInstance();
        Table traces = app.db().getTable();
        // Two traces with stations 0 and 5 in the main table, rows with positions 0 and 5 in both
        // station tables, and index maps from station to row.
        int station = traces.addColumn("", ValueType.Int);
        traces.setInt(traces.addRow(), station, 0);
        traces.setInt(traces.addRow(), station, 5);
        for (DataTable table : new DataTable[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
            int c = table.addColumn("", ValueType.Double);
            table.setDouble(table.addRow(), c, 0);
            table.setDouble(table.addRow(), c, 5);
        }
        for (IndexMap map : new IndexMap[] { app.getPrimaryIndexMap(), app.getSecondaryIndexMap() }) {
            map.put(0, 0);
            map.put(5, 1);
        }
        Model model = new Model();
        model.addNode();
        // Searches around (0, 0) with radius 1 and at most 10 traces: only the trace at station 0
        // is in reach, so one node is left, holding it.
        NearestSearch.findNearest(model, 0.0, 0.0, 1.0, 10);
        assertEquals(1, model.getNodeCount());
        assertEquals(0, model.getNode(0).getRow().getInt(model.getFilter().indexOf(traces.getName(), "")));
    }

    @Test
    public void dataRowMapperGivesEachDistinctGroupAKeyAndOneTableRow() {
        Model model = new Model();
        int column = model.getFilter().addColumn("", "", ValueType.Int);
        for (int value : new int[] { 7, 7, 9 }) {
            model.addNode().getRow().setInt(column, value);
        }
        DataTable table = new DataTable();
        new DataRowMapper(table, false).processTable(model);
        // the flag column shares the hidden name "": only the rows whose key is 1 are added
        assertEquals(1, table.getRowCount());
        // After processing the column holds keys: the second node's 7 has become 1 and the 9 has
        // become -9999.
        assertEquals(1, model.getNode(1).getRow().getInt(column));
        assertEquals(-9999, model.getNode(2).getRow().getInt(column));
    }

    @Test
    public void pageMergerNeedsTheKeyColumnInBothTables() {
        // The empty second table has no key column, so the result keeps one column and no rows.
        PageMerger merger = new PageMerger(stations(), new DataTable(), new ResultList<String>());
        assertEquals(0, merger.getResultTable().getRowCount());
        assertEquals(1, merger.getResultTable().getColumnCount());
    }

    @Test
    public void resultListFindsValuesByTheWholeKey() {
        ResultList<String> list = new ResultList<>();
        list.put("a", 1, 2);
        assertTrue(list.contains(1, 2));
        // Keys match as whole ordered tuples: (2, 1) differs from (1, 2), and the prefix 1 alone
        // finds nothing.
        assertFalse(list.contains(2, 1));
        assertFalse(list.contains(1));
        assertEquals("a", list.get(1, 2));
    }

    @Test
    public void dataTableAddsAColumnOnceAndFillsNewRowsWithZero() {
        DataTable table = stations(3);
        // Adding an existing name returns its index, here 0, even with another type.
        assertEquals(0, table.addColumn("", ValueType.Int));
        int text = table.addColumn("t", ValueType.Text);
        assertEquals("", table.getValue(0, text));
        // A new row takes 0.0 in the Double column; the Text column gave an empty string.
        assertEquals(0.0, table.getValue(table.addRow(), 0));
        assertEquals(-1, table.getColumnIndex("none"));
    }
}
