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

    public float getScale(int layer, int node) {
        return scales[node][layer];
    }

    // the node's delay for a ray at the angle: with the layer's azimuthal term where azimuthal, and taken from the
    // layer's mean delay over the nodes where autoZero
    public float getBias(int layer, int node, double angle, boolean azimuthal, boolean autoZero) {
        float bias = delays[node][layer];
        if (azimuthal) {
            bias += amplitudes[layer] * (float) Math.cos(2.0 * (angle - directions[layer]));
        }
        if (autoZero) {
            float sum = 0f;
            for (int n = 0; n < delays.length; n++) {
                sum += delays[n][layer];
            }
            bias -= sum / delays.length;
        }
        return bias;
    }

    // [node][layer]: a further time (ms) the balancing task adds to the observed time
    public float[][] extraValues = new float[0][0];

    // the station table becomes the network's nodes
    public void load(DataTable stations) {
        nodes = stations;
    }
}
