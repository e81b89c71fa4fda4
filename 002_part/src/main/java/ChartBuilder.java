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
        locations.add(new double[] { x, y });
        this.depths.add(Arrays.copyOf(depths, n));
        this.values.add(Arrays.copyOf(values, n));
    }

    // the settings hold the profiles, each as a node named by its number with its location, depths and values
    public void store(Preferences settings) {
        settings.clear();
        for (int i = 0; i < locations.size(); i++) {
            Preferences node = settings.getNode(Integer.toString(i));
            node.putDouble("x", locations.get(i)[0]);
            node.putDouble("y", locations.get(i)[1]);
            node.put("depths", Arrays.toString(depths.get(i)));
            node.put("values", Arrays.toString(values.get(i)));
        }
    }
}
