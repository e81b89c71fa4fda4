/** The kind of data a StatsTabbedPane shows statistics for. */
public enum Category {
    Geometry, StackTraceTable
}
