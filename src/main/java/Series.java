/** The samples of one trace on a regular time axis, read at any time between them; alpha is the trace's offset. */
public class Series {
    protected float[] values = new float[0];
    protected float start;
    protected float step = 1.0f;
    protected double alpha;
    // the time of the last sample: later times find no data
    public float endTime;

    // keeps a copy of the samples, the first at the start time, one a step apart
    public void setData(float[] data, float start, float step) {
        // The samples are cloned, so later changes to the caller's array don't reach this series.
        values = data.clone();
        this.start = start;
        this.step = step;
        // With no samples this gives start minus one step; valueAt returns 0 for every time then.
        endTime = start + step * (values.length - 1);
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    // linear between the two samples around the time; 0 outside the samples
    public float valueAt(float time) {
        float position = (time - start) / step;
        if (values.length == 0 || position < 0 || position > values.length - 1) {
            return 0.0f;
        }
        // Clamping to length-2 keeps i+1 in range at the last sample. With start 0, step 2 and
        // samples 1, 3, 5, time 4 gives i=1, f=1 and so 5. Time 3 gives i=1, f=0.5 and so 4.
        int i = Math.min((int) position, values.length - 2);
        // Only a single sample makes i negative (length-2 is -1), and its position must then be 0.
        if (i < 0) {
            return values[0];
        }
        float f = position - i;
        return values[i] * (1 - f) + values[i + 1] * f;
    }
}
