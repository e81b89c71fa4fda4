import java.util.ArrayList;
import java.util.Arrays;

/** Trend profiles of a value against depth, each at a location; store writes them into settings. */
public class ChartBuilder {
    // per profile: its location, and its depths with the value at each
    protected final ArrayList<double[]> locations = new ArrayList<>();
    protected final ArrayList<float[]> depths = new ArrayList<>();
    protected final ArrayList<float[]> values = new ArrayList<>();
    // the location the next profile is added at
    protected double x;
    protected double y;

    public void clear() {
        locations.clear();
        depths.clear();
        values.clear();
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    // the first n depths and values make a profile at the location last set
    public void addProfile(int n, float[] depths, float[] values) {
        // The location is copied, so a later setLocation does not move stored profiles.
        locations.add(new double[] { x, y });
        // Copied, so callers can reuse their arrays. An n above the array length pads with zeros,
        // and profileValue would read those zeros as real depths.
        this.depths.add(Arrays.copyOf(depths, n));
        this.values.add(Arrays.copyOf(values, n));
    }

    // the settings hold the profiles, each as a node named by its number with its location, depths and values
    public void store(Preferences settings) {
        // Cleared first so that only the current profiles are written, numbered from 0.
        settings.clear();
        for (int i = 0; i < locations.size(); i++) {
            Preferences node = settings.getNode(Integer.toString(i));
            node.putDouble("x", locations.get(i)[0]);
            node.putDouble("y", locations.get(i)[1]);
            // Stored as text such as "[1.0, 2.0]".
            node.put("depths", Arrays.toString(depths.get(i)));
            node.put("values", Arrays.toString(values.get(i)));
        }
    }

    // the trend's value at the depth and location: within a profile linear between its depths, its end values beyond
    // them; over the profiles inverse-distance weighted where interpolate, else from the nearest; NaN with none
    public float valueAt(double x, double y, float depth, boolean interpolate) {
        double sum = 0.0;
        double weightSum = 0.0;
        double nearest = Double.MAX_VALUE;
        float nearestValue = Float.NaN;
        for (int i = 0; i < locations.size(); i++) {
            float value = profileValue(depths.get(i), values.get(i), depth);
            double dx = locations.get(i)[0] - x;
            double dy = locations.get(i)[1] - y;
            double distanceSquared = dx * dx + dy * dy;
            // Compares squared distances, so no square root is needed. On a tie the earlier
            // profile stays nearest.
            if (distanceSquared < nearest) {
                nearest = distanceSquared;
                nearestValue = value;
            }
            // Inverse squared distance; the 1e-6 keeps a profile at the exact point from dividing
            // by zero. Distances 1 and 2 give weights of about 1 and 0.25, so values 10 and 20
            // blend to 15 / 1.25 = 12.
            double weight = 1.0 / (distanceSquared + 1e-6);
            sum += weight * value;
            weightSum += weight;
        }
        // weightSum is zero only with no profiles, and then nearestValue is still NaN.
        if (!interpolate || weightSum == 0.0) {
            return nearestValue;
        }
        return (float) (sum / weightSum);
    }

    protected static float profileValue(float[] depths, float[] values, float depth) {
        // Depths must ascend, and an empty profile throws here. With depths 0 and 10 and values 1
        // and 3, depth 5 gives f = 0.5 and value 2.
        if (depth <= depths[0]) {
            return values[0];
        }
        for (int k = 1; k < depths.length; k++) {
            if (depth <= depths[k]) {
                // Equal neighbouring depths never reach this division: a depth not above
                // depths[k-1] has already returned.
                float f = (depth - depths[k - 1]) / (depths[k] - depths[k - 1]);
                return values[k - 1] + f * (values[k] - values[k - 1]);
            }
        }
        return values[values.length - 1];
    }
}
