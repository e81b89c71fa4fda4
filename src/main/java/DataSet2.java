import java.util.ArrayList;

/**
 * The refraction model's layers gridded over the node sets' area when it is made: for each layer, from the top,
 * its velocity and the elevation of its top.
 */
public class DataSet2 {
    public static int flag;

    // the size of the grids' cells
    protected static final double CELL_SIZE = 100.0;

    protected final ArrayList<Config6> velocityGrids = new ArrayList<>();
    protected final ArrayList<Config6> elevationGrids = new ArrayList<>();

    public DataSet2() {
        Config9 model = new Config9();
        // A fresh Config9 gives the layer count; both lists grow together, so one index names the
        // same layer in each.
        for (int layer = 0; layer < model.getLayerCount(); layer++) {
            velocityGrids.add(Config8.loadGrid(CELL_SIZE, CELL_SIZE, model.getColumnName(layer, Key.Velocity), false));
            elevationGrids.add(Config8.loadGrid(CELL_SIZE, CELL_SIZE, ColumnKeys.elevationKey(layer), false));
        }
    }

    // the index of the deepest layer
    public int getLastIndex() {
        return velocityGrids.size() - 1;
    }

    public ArrayList<Config6> getVelocityGrids() {
        return velocityGrids;
    }

    public ArrayList<Config6> getElevationGrids() {
        return elevationGrids;
    }
}
