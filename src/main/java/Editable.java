/** The commands and views that are edited in place; it has no members of its own. */
public interface Editable {
}
