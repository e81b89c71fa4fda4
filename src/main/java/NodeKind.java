/** The kind of an ExplorerNode. */
public enum NodeKind {
    Root;

    /**
     * One static value shared by the whole enum, not one per constant.
     */
    public static int flag;
}
