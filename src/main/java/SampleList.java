import java.util.ArrayList;

/** The samples of one trace. */
public class SampleList {
    protected final ArrayList<Float> samples = new ArrayList<>();

    public int size() {
        return samples.size();
    }

    public double get(int index) {
        // The Float is unboxed and widened to double.
        return samples.get(index);
    }

    /**
     * The target must hold at least size() values, or the copy throws.
     */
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
        // Replaces the samples rather than appending; the source must hold at least count values.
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
        // Start 0, step 0.004 and 1000 samples give 3.996. An empty list gives start - step.
        return start + step * (samples.size() - 1);
    }

    public float getStep() {
        return step;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setStep(float step) {
        this.step = step;
    }

    // the trace's weight in a stack, from its stations' values
    protected float weight;

    public void setWeight(float weight) {
        this.weight = weight;
    }

    // the least and greatest sample value as the store the samples came from recorded them
    protected float min;
    protected float max;

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
