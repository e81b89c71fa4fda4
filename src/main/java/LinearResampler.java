/** A curve read back by linear interpolation between its two nearest values; before and after it, its end values. */
public class LinearResampler implements FloatCurve {
    protected float[] values = new float[0];
    protected int count;
    protected float start;
    protected float end;
    protected final LinearInterpolator interpolator = new LinearInterpolator();

    @Override
    public void setRange(float[] values, int count, float start, float end) {
        this.values = values;
        this.count = count;
        this.start = start;
        this.end = end;
    }

    @Override
    public void setRangeReversed(float[] target, float start, float step) {
        for (int i = 0; i < target.length; i++) {
            target[i] = valueAt(start + i * step);
        }
    }

    // the curve's value at the time
    public float valueAt(float time) {
        // An empty curve reads as 0 everywhere.
        if (count == 0) {
            return 0.0f;
        }
        // start maps to position 0 and end to count - 1: with start 0, end 10 and count 5, time 5
        // falls at position 2. A single value or equal ends always read values[0].
        double position = count > 1 && end != start ? (time - start) * (count - 1) / (end - start) : 0.0;
        interpolator.interpolate(position, count - 1, 1.0, count);
        return interpolator.complement * values[interpolator.index] + interpolator.fraction * values[interpolator.nextIndex];
    }
}
