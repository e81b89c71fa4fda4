/** Reads a node's samples at any time, interpolating linearly between the two nearest samples. */
public class SignalSampler extends LinearResampler {
    public void setSignal(Node node) {
        SampleList samples = node.getValues();
        // The samples go into a new array of exactly their count, which is then passed to setRange
        // with the node's start and end.
        float[] copy = new float[samples.size()];
        samples.copyTo(copy);
        setRange(copy, copy.length, samples.getStart(), samples.getEnd());
    }

    public float sample(float time) {
        return valueAt(time);
    }
}
