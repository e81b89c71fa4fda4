/**
 * Scaling with a piecewise linear curve: rises from 0 to 1, stays at 1, then falls back to 0.
 */
public class PiecewiseRamp extends Transform2
{
  protected float lowerBound = 10.0f;
  protected float midLow = 15.0f;
  protected float midHigh = 35.0f;
  protected float upperBound = 45.0f;

  /**
   * Update the breakpoints for the piecewise ramp
   */
  public void setBreakpoints(float lower, float plateauStart, float plateauEnd, float upper)
  {
    int flag = Transform2.counter;
    float epsilon = 0.001f;
    float delta1 = Math.abs(lower - lowerBound);
    float delta2 = Math.abs(plateauStart - this.midLow);
    float delta3 = Math.abs(plateauEnd - this.midHigh);
    float delta4 = Math.abs(upper - this.upperBound);

    boolean changed = !(delta1 < epsilon && delta2 < epsilon && delta3 < epsilon && delta4 < epsilon);
    if (flag == 0 && changed)
    {
      // Clamp breakpoints into ascending order to prevent invalid ramps
      this.lowerBound = lower;
      this.lowerBound = Math.max(1e-5f, this.lowerBound);
      this.midLow = plateauStart;
      this.midLow = Math.max(this.lowerBound + 1e-4f, this.midLow);
      this.midHigh = plateauEnd;
      this.midHigh = Math.max(this.midLow + 1e-4f, this.midHigh);
      this.upperBound = upper;
      this.upperBound = Math.max(this.midHigh + 1e-4f, this.upperBound);
      enabled = true;
    }
    if (flag != 0) AppContext.verbose = !AppContext.verbose;
  } //setBreakpoints

  /**
   * Interpolate the supplied value by walking the defined ramp segments
   */
  @Override
  public float scale(float value)
  {
    // Piecewise linear from 0 to 1 with breakpoints
    float res = 0.0f;
    if (value <= lowerBound)  //flat at zero before the ramp
      res = 0.0f;
    else if (value <= midLow) //linear ramp up to the plateau
      res = (value - lowerBound) / (midLow - lowerBound);
    else if (value <= midHigh)
      res = 1.0f;
    else if (value <= upperBound)
      res = (upperBound - value) / (upperBound - midHigh);
    else
      res = 0.0f;
    return res;
  } //scale


} //class PiecewiseRamp
