/** The owner type of Cursor2 and the record type of TableStore's rows; it has no members of its own. */
public class VectorRecord {
}
