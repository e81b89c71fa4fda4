/** The names of the per-layer columns of the station tables. */
public class ColumnKeys {
    public static String deltaColumn(int layer) {
        return "delta" + layer;
    }

    public static String widthColumn(int layer) {
        return "width" + layer;
    }

    public static String baseColumn(int layer) {
        return "base" + layer;
    }
}
