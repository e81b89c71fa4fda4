/** The names of the columns of the project's tables: the per-layer columns of the station tables and the others. */
public class ColumnKeys {
    /**
     * each per-layer name is its prefix followed by the layer number, so deltaColumn(3) is
     * "delta3"; the prefixes must differ so the names in one table never clash
     */
    public static String deltaColumn(int layer) {
        return "delta" + layer;
    }

    // a station's map position (m), in both station tables
    public static final String X = "x";
    public static final String Y = "y";

    public static String widthColumn(int layer) {
        return "width" + layer;
    }

    public static String baseColumn(int layer) {
        return "base" + layer;
    }

    // the list key of a Database.findRecord where the caller picks none
    public static final int DEFAULT = 0;

    /**
     * differs from SOURCE only by the appended number: sourceColumn(1) is "source1", SOURCE is
     * "source"
     */
    public static String sourceColumn(int layer) {
        return "source" + layer;
    }

    public static String baselineColumn(int layer) {
        return "baseline" + layer;
    }

    public static String targetSourceColumn(int layer) {
        return "targetSource" + layer;
    }

    public static String targetBaselineColumn(int layer) {
        return "targetBaseline" + layer;
    }

    public static String seriesColumn(int layer) {
        return "series" + layer;
    }

    public static String thresholdColumn(int layer) {
        return "threshold" + layer;
    }

    public static String periodColumn(int layer) {
        return "period" + layer;
    }

    public static String rangeColumn(int layer) {
        return "range" + layer;
    }

    // a station's time offset (ms) of the layer, added to the observed times of its traces
    public static String shiftColumn(int layer) {
        return "shift" + layer;
    }

    // a station's further time (ms) of the layer that the balancing adds to the observed times of its traces
    public static String extraColumn(int layer) {
        return "extra" + layer;
    }

    // the trace table's columns: the trace's source and receiver station numbers (of the primary and the secondary
    // station table), the layer and the observed time (ms) of its first break, its bin (column and row) in the speed
    // grid and the depth (m) of its value
    public static final String SOURCE = "source";
    public static final String RECEIVER = "receiver";
    public static final String LAYER = "layer";
    public static final String TIME = "time";
    public static final String BIN_X = "binX";
    public static final String BIN_Y = "binY";
    public static final String DEPTH = "depth";

    // the key of a layer's node map, the column of the layer's base elevation (0: the surface)
    public static String key(int layer) {
        // the same name as elevationKey, so a layer's node-map key is its elevation column
        return elevationKey(layer);
    }

    // the elevation of the layer's base (0: the surface)
    public static String elevationKey(int layer) {
        // elevationKey(0) is "spot0", the surface
        return "spot" + layer;
    }

    // the layer's velocity as PricingMenuController solves it
    public static String intervalVelocityKey(int layer) {
        return "price" + layer;
    }

    // the entry types of a SplitLayoutPanel's detail list
    public static final String FILTER_TYPE = "filter";
    public static final String OWNER_TYPE = "owner";

    // the column of the values computed for a layer, also the key of those results in the cache
    public static String keyFor(int layer) {
        // keyFor(0) is "layer0", which the appended number keeps apart from LAYER, "layer"
        return "layer" + layer;
    }
}
