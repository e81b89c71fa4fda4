import java.util.ArrayList;

/**
 * The refraction model's layers gridded over the node sets' area when it is made: for each layer, from the top,
 * its velocity (the left layers) and the elevation of its top (the right layers).
 */
public class DataSet2 {
    public static int flag;

    // the size of the grids' cells
    protected static final double CELL_SIZE = 100.0;

    protected final ArrayList<Config6> leftLayers = new ArrayList<>();
    protected final ArrayList<Config6> rightLayers = new ArrayList<>();

    public DataSet2() {
        Config9 model = new Config9();
        for (int layer = 0; layer < model.getLayerCount(); layer++) {
            leftLayers.add(Config8.loadGrid(CELL_SIZE, CELL_SIZE, model.getColumnName(layer, Key.Velocity), false));
            rightLayers.add(Config8.loadGrid(CELL_SIZE, CELL_SIZE, ColumnKeys.elevationKey(layer), false));
        }
    }

    // the index of the deepest layer
    public int getLastIndex() {
        return leftLayers.size() - 1;
    }

    public ArrayList<Config6> getLeftLayers() {
        return leftLayers;
    }

    public ArrayList<Config6> getRightLayers() {
        return rightLayers;
    }
}
