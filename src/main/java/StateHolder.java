/** Guard flags read by SplitLayoutPanel and ToolPanel. */
public class StateHolder {
    /**
     * Static and not volatile, so one unsynchronised value is shared by all readers.
     */
    public static boolean flag;
    public static boolean toggled;
}
