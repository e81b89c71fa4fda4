/** The names of the per-layer columns of the station tables. */
public class ColumnKeys {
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

    // the key of a layer's node map
    public static String key(int layer) {
        return "key" + layer;
    }

    // the elevation of the layer's base (0: the surface)
    public static String spotKey(int layer) {
        return "spot" + layer;
    }

    // the layer's velocity as PricingMenuController solves it
    public static String priceKey(int layer) {
        return "price" + layer;
    }

    // the entry types of a SplitLayoutPanel's detail list; hidden strings, empty at run time
    public static final String FILTER_TYPE = "";
    public static final String OWNER_TYPE = "";

    // the column of the values computed for a layer, also the key of those results in the cache
    public static String keyFor(int layer) {
        return "layer" + layer;
    }
}
