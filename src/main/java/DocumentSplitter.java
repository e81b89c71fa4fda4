import java.util.ArrayList;
import java.util.Objects;

/** Splits a table of records into parts: runs of rows alike in two columns, or slices of a number of rows. */
public class DocumentSplitter {
    // the first row of each run: row 0 and every row whose values in the two columns differ from the row before it
    public static ArrayList<Integer> findGroupStarts(DataTable table, String rangeType, String sortType) {
        ArrayList<Integer> starts = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Only neighbouring rows are compared, so equal rows that are apart start separate
            // runs: values A, A, B, A give starts 0, 2 and 3.
            if (row == 0 || !sameGroup(table, rangeType, sortType, row - 1, row)) {
                starts.add(row);
            }
        }
        return starts;
    }

    // the rows of the run that begins at start
    public static DataTable extractGroup(DataTable table, String rangeType, String sortType, int start) {
        int end = start + 1;
        // Comparing with the start row is the same as comparing neighbours, since every row in a
        // run matches its start.
        while (end < table.getRowCount() && sameGroup(table, rangeType, sortType, start, end)) {
            end++;
        }
        return copyRows(table, start, end);
    }

    // count rows from start on, fewer where the table ends first
    public static DataTable slice(DataTable table, int start, int count) {
        // The end is capped at the table's row count; a start past the end gives a table with no
        // rows.
        return copyRows(table, start, Math.min(table.getRowCount(), start + count));
    }

    private static boolean sameGroup(DataTable table, String first, String second, int a, int b) {
        int c1 = table.getColumnIndex(first);
        int c2 = table.getColumnIndex(second);
        // Objects.equals lets two null values count as alike.
        return Objects.equals(table.getValue(a, c1), table.getValue(b, c1))
                && Objects.equals(table.getValue(a, c2), table.getValue(b, c2));
    }

    // a table of the same name and columns holding the rows from..to-1
    private static DataTable copyRows(DataTable table, int from, int to) {
        DataTable part = new DataTable();
        part.setName(table.getName());
        for (int c = 0; c < table.getColumnCount(); c++) {
            part.addColumn(table.getColumnName(c), table.getColumnType(c));
        }
        for (int r = from; r < to; r++) {
            // Rows are written at the index addRow returns, with the columns in the source table's
            // order.
            int row = part.addRow();
            for (int c = 0; c < table.getColumnCount(); c++) {
                part.setValue(row, c, table.getValue(r, c));
            }
        }
        return part;
    }
}
