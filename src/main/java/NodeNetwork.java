/**
 * One of the two node networks of the network adjustment: the nodes' table and positions and, per node and layer,
 * the velocity, the delay time and the time offset; per layer the azimuthal (cos 2θ) term of the delays.
 */
public class NodeNetwork {
    public DataTable nodes = new DataTable();
    public double[] x = new double[0];
    public double[] y = new double[0];
    // [node][layer]: velocity (m/s), delay (ms), offset (ms)
    public float[][] scales = new float[0][0];
    public float[][] delays = new float[0][0];
    public float[][] offsets = new float[0][0];
    // [layer]: the amplitude (ms) of the azimuthal term and the direction (rad) of its maximum
    public float[] amplitudes = new float[0];
    public float[] directions = new float[0];

    /**
     * Arguments are (layer, node), but the arrays are indexed [node][layer].
     */
    public float getScale(int layer, int node) {
        return scales[node][layer];
    }

    // the node's delay for a ray at the angle: with the layer's azimuthal term where azimuthal, and taken from the
    // layer's mean delay over the nodes where autoZero
    public float getBias(int layer, int node, double angle, boolean azimuthal, boolean autoZero) {
        float bias = delays[node][layer];
        if (azimuthal) {
            // cos 2(θ − direction) has a period of π, so opposite rays get the same term. For
            // example, an amplitude of 2 ms at θ = direction gives +2 ms, and at θ = direction +
            // π/2 it gives −2 ms.
            bias += amplitudes[layer] * (float) Math.cos(2.0 * (angle - directions[layer]));
        }
        if (autoZero) {
            float sum = 0f;
            // The mean is over every node, blocked or not. With no nodes it is 0/0, which is NaN
            // in float arithmetic.
            for (int n = 0; n < delays.length; n++) {
                sum += delays[n][layer];
            }
            bias -= sum / delays.length;
        }
        return bias;
    }

    // [node][layer]: a further time (ms) the balancing task adds to the observed time
    public float[][] extraValues = new float[0][0];

    // the station table becomes the network's nodes: a row a node, with its position and, for the layers 0 to
    // Columns.epochCount, its velocity, delay, offset and further time from the table's columns (0 where it has none);
    // the azimuthal terms are not the table's and are kept, unless the number of layers changes
    public void load(DataTable stations) {
        nodes = stations;
        int count = stations.getRowCount();
        // Layers run from 0 to epochCount inclusive, hence the + 1.
        int layers = Columns.epochCount + 1;
        x = new double[count];
        y = new double[count];
        scales = new float[count][layers];
        delays = new float[count][layers];
        offsets = new float[count][layers];
        extraValues = new float[count][layers];
        int xColumn = stations.getColumnIndex(ColumnKeys.X);
        int yColumn = stations.getColumnIndex(ColumnKeys.Y);
        for (int n = 0; n < count; n++) {
            // Positions are read before the per-layer columns. Every per-node array is
            // reallocated, so no value from an earlier load survives.
            x[n] = Columns.value(stations, n, xColumn);
            y[n] = Columns.value(stations, n, yColumn);
        }
        for (int k = 0; k < layers; k++) {
            int scale = stations.getColumnIndex(ColumnKeys.widthColumn(k));
            int delay = stations.getColumnIndex(ColumnKeys.baseColumn(k));
            int offset = stations.getColumnIndex(ColumnKeys.shiftColumn(k));
            int extra = stations.getColumnIndex(ColumnKeys.extraColumn(k));
            for (int n = 0; n < count; n++) {
                scales[n][k] = (float) Columns.value(stations, n, scale);
                delays[n][k] = (float) Columns.value(stations, n, delay);
                offsets[n][k] = (float) Columns.value(stations, n, offset);
                extraValues[n][k] = (float) Columns.value(stations, n, extra);
            }
        }
        // A new array starts at zeros. So a change in the layer count drops every azimuthal term,
        // while the same count keeps them across loads.
        if (amplitudes.length != layers) {
            amplitudes = new float[layers];
            directions = new float[layers];
        }
    }

    // the node's position goes back into the station table's columns it is loaded from, so that a new load keeps it
    public void savePosition(int node) {
        nodes.setDouble(node, nodes.addColumn(ColumnKeys.X, ValueType.Double), x[node]);
        nodes.setDouble(node, nodes.addColumn(ColumnKeys.Y, ValueType.Double), y[node]);
    }

    // the delays of the layers from 1 on go back into the station table's delay columns they are loaded from
    public void saveDelays() {
        for (int n = 0; n < delays.length; n++) {
            // Starting at 1 means layer 0's delays are never written back.
            for (int k = 1; k < delays[n].length; k++) {
                nodes.setDouble(n, nodes.addColumn(ColumnKeys.baseColumn(k), ValueType.Double), delays[n][k]);
            }
        }
    }
}
