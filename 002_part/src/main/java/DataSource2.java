/** The data view of a table's or chart's state; it has no members of its own yet. */
public class DataSource2 {
}
