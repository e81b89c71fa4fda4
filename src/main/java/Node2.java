/**
 * A node of NetworkAdjustment: its first and current position, the correction gathered from the residuals of its
 * observations in a pass, and per layer the summed absolute residual and the count of observations.
 */
public class Node2 {
    public int index;
    public double x0;
    public double y0;
    public double x;
    public double y;
    public double dx;
    public double dy;
    public double weight;
    public int outliers;
    public double[] residualSum;
    public double[] residualCount;
    final NetworkAdjustment owner;

    protected Node2(NetworkAdjustment owner) {
        this.owner = owner;
    }

    /**
     * Clears one pass's correction and tallies; the current and first positions are kept.
     */
    public void reset() {
        dx = 0.0;
        dy = 0.0;
        weight = 0.0;
        outliers = 0;
        for (int i = 0; i < residualSum.length; i++) {
            residualSum[i] = 0.0;
            residualCount[i] = 0.0;
        }
    }

    // moves the node by the mean of the corrections of its observations
    public void update() {
        // A node with no accepted observations in the pass does not move.
        if (weight > 0) {
            x += dx / weight;
            y += dy / weight;
        }
    }

    // writes the position into the network and its station table; 1 where the node has moved from its first position,
    // else 0
    public int store(NodeNetwork network) {
        network.x[index] = x;
        network.y[index] = y;
        network.savePosition(index);
        // Exact comparison: any move at all, however small, gives 1.
        return (x != x0 || y != y0) ? 1 : 0;
    }
}
