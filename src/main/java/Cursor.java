/** The cursor of a DataSet; it has no members of its own. */
public class Cursor {
}
