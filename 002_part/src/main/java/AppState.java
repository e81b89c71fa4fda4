public class AppState {
    public static boolean stopped = false;
    public static int flag;

    // the observations SpeedCheckTask reads, the highest session (layer) code among them and the columns it reads;
    // nothing in the program fills them yet
    public static Dataset dataset;
    public static int maxSession;
    public static int speedCodeColumn;
    public static int timeColumn;
    public static int distanceColumn;
    public static int flagColumn;
    public static int xColumn;
    public static int yColumn;
    // the grid the speed check gathers its samples in, and the two views of each session's result
    public static ValueConfig valueConfig = new ValueConfig();
    public static LayerGridView firstView = new LayerGridView();
    public static LayerGridView secondView = new LayerGridView();
}
