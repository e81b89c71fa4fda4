/** Jobs on whole tables. */
public class TableTools {
    // readies the table to be saved in the database, whose column names may not differ by case alone: a column that
    // an earlier column names apart from case gets its position appended
    public static void prepare(DataTable table) {
        // Column 0 is never renamed.
        for (int c = 1; c < table.getColumnCount(); c++) {
            for (int earlier = 0; earlier < c; earlier++) {
                if (table.getColumnName(earlier).equalsIgnoreCase(table.getColumnName(c))) {
                    table.columnNames.set(c, table.getColumnName(c) + c);
                    // The scan restarts from column 0, since the new name can clash again: A, a,
                    // a1 becomes A, a1, a12.
                    earlier = -1;
                }
            }
        }
    }
}
