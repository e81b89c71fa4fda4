/** The value type TableStore.writeValue takes; it has no members of its own. */
public class FieldValue {
}
