/** A curve given by values spread evenly over a range, read back at other times. */
public interface FloatCurve {
    // the curve's first count values, the first at time start and the last at time end
    void setRange(float[] values, int count, float start, float end);

    // fills the target with the curve's values at times start, start + step, ...
    void setRangeReversed(float[] target, float start, float step);
}
