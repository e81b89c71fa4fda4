/** A new table built by the program, laid out column by column before its rows are filled. */
public class DefaultPanel extends DataTable {
}
