/** The kinds of list a ListDialog shows. */
public enum ListType {
    /**
     * This is the only kind.
     */
    Picks
}
