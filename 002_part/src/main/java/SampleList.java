import java.util.ArrayList;

/** The samples of one trace. */
public class SampleList {
    protected final ArrayList<Float> samples = new ArrayList<>();

    public int size() {
        return samples.size();
    }

    public double get(int index) {
        return samples.get(index);
    }

    public void copyTo(float[] target) {
        for (int i = 0; i < samples.size(); i++) {
            target[i] = samples.get(i);
        }
    }
}
