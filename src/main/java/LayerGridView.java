import java.util.HashMap;

/**
 * A view of the grids SpeedCheckTask computes, one a session (layer); changed tells the windows that draw it that
 * it has new values.
 */
public class LayerGridView {
    public boolean changed;

    protected final HashMap<Integer, float[][]> grids = new HashMap<>();

    // keeps a copy of the grid's values as the session's grid; the session's key goes into the context's cache
    public void load(ValueConfig grid, int session) {
        // Copies each column, so later changes to the grid's arrays leave the stored grid as it
        // is.
        float[][] copy = new float[grid.values.length][];
        for (int c = 0; c < copy.length; c++) {
            copy[c] = grid.values[c].clone();
        }
        // Loading a session again replaces its grid.
        grids.put(session, copy);
        AppContext.getInstance().getCache().add(ColumnKeys.keyFor(session));
    }

    public void refresh() {
        AppContext.getInstance().refresh(null, false, true);
    }
}
