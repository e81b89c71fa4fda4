/**
 * A set of nodes (stations) at their positions, each with a key, the index from key to node, and one shift a level.
 * A node's key is its place in the set.
 */
public class NodeSet {
    // the step of the grid the positions are put on by adjust
    public double spacing;
    // the axes adjust leaves as they are
    public boolean fixedX;
    public boolean fixedY;
    public int[] keys;
    public IndexMap index = new IndexMap();
    // the nodes adjust and a cropped index leave out
    public boolean[] blocked;
    public double[] xs;
    public double[] ys;
    // the shift of each level, from level 1 on
    protected final double[] shifts;

    public NodeSet(double[] xs, double[] ys, int levels) {
        this.xs = xs;
        this.ys = ys;
        // Keys start equal to the node indices, so key i names node i until keys is changed.
        keys = new int[xs.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = i;
        }
        blocked = new boolean[xs.length];
        // There are levels + 1 entries, so getCoord and setCoord accept levels 0 to levels.
        shifts = new double[levels + 1];
        // The constructor's index holds every node, because crop is false and no node is blocked
        // yet.
        refresh(false);
    }

    public double getCoord(int level) {
        return shifts[level];
    }

    public void setCoord(int level, double shift) {
        shifts[level] = shift;
    }

    // builds the index from the keys; where crop, without the blocked nodes
    public void refresh(boolean crop) {
        index = new IndexMap();
        for (int i = 0; i < keys.length; i++) {
            if (!crop || !blocked[i]) {
                index.put(keys[i], i);
            }
        }
    }

    // where modified, puts the nodes on the spacing's grid along the axes that are not fixed; where crop, the blocked
    // nodes stay where they are
    public void adjust(boolean modified, boolean crop) {
        // A zero or negative spacing leaves the positions unchanged, which also avoids dividing by
        // zero.
        if (!modified || spacing <= 0) {
            return;
        }
        for (int i = 0; i < xs.length; i++) {
            if (crop && blocked[i]) {
                continue;
            }
            if (!fixedX) {
                // For example, with spacing 0.5, x = 1.3 gives round(2.6) = 3, and 3 × 0.5 = 1.5.
                xs[i] = Math.round(xs[i] / spacing) * spacing;
            }
            if (!fixedY) {
                ys[i] = Math.round(ys[i] / spacing) * spacing;
            }
        }
    }
}
