import java.util.ArrayList;
import java.util.HashMap;

/** The program's named lists. */
public class Config8 {
    protected static final HashMap<String, ArrayList<String>> lists = new HashMap<>();

    // the list of that name, made empty on first use
    public static ArrayList<String> loadList(String name) {
        return lists.computeIfAbsent(name, key -> new ArrayList<>());
    }

    // the station tables' column gridded on cells of the given size over the node sets' area: each cell the mean of
    // the stations in it, NaN where there is none; station row i stands at node i of its set. The flag (false at
    // every call) has no use the code shows.
    public static Config6 loadGrid(double rowStep, double columnStep, String column, boolean flag) {
        MeshBuilder mesh = new MeshBuilder(0.0);
        mesh.setBounds(rowStep, columnStep);
        mesh.build();
        Config6 grid = new Config6(mesh);
        AppContext app = AppContext.getInstance();
        addStations(grid, app.getPrimaryTable(), column, app.getNodeXsA(), app.getNodeYsA());
        addStations(grid, app.getSecondaryTable(), column, app.getNodeXsB(), app.getNodeYsB());
        grid.finish();
        return grid;
    }

    private static void addStations(Config6 grid, DataTable table, String column, double[] xs, double[] ys) {
        int index = table.getColumnIndex(column);
        if (index < 0) {
            return;
        }
        for (int row = 0; row < table.getRowCount() && row < xs.length && row < ys.length; row++) {
            grid.addPoint(xs[row], ys[row], (float) table.getDouble(row, index), 0f);
        }
    }

    public static int flag = 0;
}
