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

    // the time of the first sample and the time between samples; set where the samples are read
    protected float start;
    protected float step;

    // the samples become the first count values of the source
    public void write(float[] source, int count) {
        samples.clear();
        for (int i = 0; i < count; i++) {
            samples.add(source[i]);
        }
    }

    public float getStart() {
        return start;
    }

    // the time of the last sample
    public float getEnd() {
        return start + step * (samples.size() - 1);
    }
}
