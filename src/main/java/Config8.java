import java.util.ArrayList;
import java.util.HashMap;

/** The program's named lists. */
public class Config8 {
    protected static final HashMap<String, ArrayList<String>> lists = new HashMap<>();

    // the list of that name, made empty on first use
    public static ArrayList<String> loadList(String name) {
        // The same list object comes back for a name each time, so changes to it persist.
        return lists.computeIfAbsent(name, key -> new ArrayList<>());
    }

    // the station tables' column gridded on cells of the given size over the node sets' area: each cell the mean of
    // the stations in it, a cell without one their values weighted by the inverse square of their distance, NaN
    // everywhere when no station has the column; station row i stands at node i of its set. The flag (false at every
    // call) has no use the code shows.
    public static Config6 loadGrid(double rowStep, double columnStep, String column, boolean flag) {
        MeshBuilder mesh = new MeshBuilder(0.0);
        // rowStep and columnStep become the cell width and height of the mesh.
        mesh.setBounds(rowStep, columnStep);
        mesh.build();
        Config6 grid = new Config6(mesh);
        AppContext app = AppContext.getInstance();
        ArrayList<double[]> stations = new ArrayList<>();
        addStations(grid, app.getPrimaryTable(), column, app.getNodeXsA(), app.getNodeYsA(), stations);
        addStations(grid, app.getSecondaryTable(), column, app.getNodeXsB(), app.getNodeYsB(), stations);
        // Finished before the values are read, so that cells holding stations carry their mean.
        grid.finish();
        float[][] values = grid.getValues();
        // With no station at all, the loop is skipped and every cell stays NaN.
        for (int i = 0; i < values.length && !stations.isEmpty(); i++) {
            for (int j = 0; j < values[i].length; j++) {
                if (Float.isNaN(values[i][j])) {
                    double sum = 0.0;
                    double weightSum = 0.0;
                    for (double[] station : stations) {
                        double dx = station[0] - grid.getX(i, j);
                        double dy = station[1] - grid.getY(i, j);
                        double weight = 1.0 / (dx * dx + dy * dy);
                        sum += weight * station[2];
                        weightSum += weight;
                    }
                    // For example, stations at distance 1 with value 10 and at distance 2 with
                    // value 40 have weights 1 and 0.25, giving (10 + 10) / 1.25 = 16.
                    values[i][j] = (float) (sum / weightSum);
                }
            }
        }
        return grid;
    }

    private static void addStations(Config6 grid, DataTable table, String column, double[] xs, double[] ys,
            ArrayList<double[]> stations) {
        // A table without the column adds no stations.
        int index = table.getColumnIndex(column);
        if (index < 0) {
            return;
        }
        // Rows past the end of the node coordinates are skipped, so row i is only placed when node
        // i exists.
        for (int row = 0; row < table.getRowCount() && row < xs.length && row < ys.length; row++) {
            grid.addPoint(xs[row], ys[row], (float) table.getDouble(row, index), 0f);
            // The grid receives the value as a float, while the interpolation keeps it as a
            // double.
            stations.add(new double[] { xs[row], ys[row], table.getDouble(row, index) });
        }
    }

    public static int flag = 0;
}
