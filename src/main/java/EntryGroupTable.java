/** The owner type of the named entry groups; it has no members of its own. */
public class EntryGroupTable {
}
