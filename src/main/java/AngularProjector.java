/**
 * Holds a table of evenly spaced projection angles and two per-angle buffers, all sized from the
 * geometry's angle count. It also evaluates a cosine model set by an amplitude and a peak angle.
 * The constructor fills the angle table and then calls reset. reset clears the samples and gives
 * each variance a tiny positive value instead of zero.
 */
public class AngularProjector
{
  public float maxAngle;
  public float amplitude;
  public float epsilon;
  public float offset;
  public float limit;
  public float[] angles;
  public float[] samples;
  public float[] variances;
  final ScanGeometry config;
  
  public float evaluate(float x)
  {
    // The factor 2 gives the model a period of pi. For example, with maxAngle = pi/2, x = pi/2
    // returns amplitude and x = 0 returns cos(pi) times amplitude, which is -amplitude.
    return this.amplitude * (float)Math.cos(2.0F * (this.maxAngle - x));
  }
  
  public void reset()
  {
    int i = Config.flag;
    // epsilon and offset go back to fixed starting values on every reset, not to whatever the
    // constructor set.
    this.epsilon = 1.0E-20F;
    this.offset = 0.0F;
    for (int j = 0; j < this.samples.length; j++)
    {
      this.samples[j] = 0.0F;
      this.variances[j] = 1.0E-40F;
      if (i != 0) {
        break;
      }
    }
  }
  
  public AngularProjector(ScanGeometry geometry)
  {
    int i = Config.flag;
    this.config = geometry;
    this.maxAngle = 0.0F;
    this.amplitude = 0.0F;
    this.epsilon = 0.0F;
    this.offset = 0.0F;
    this.amplitude = 0.0F;
    this.limit = 10.0F;
    // The peak angle starts at pi/2, replacing the zero assigned above.
    this.maxAngle = 1.570796326794897F;
    this.samples = new float[geometry.angleCount];
    this.variances = new float[geometry.angleCount];
    this.angles = new float[geometry.angleCount];
    // Evenly spaced angles over [0, pi)
    for (int j = 0; j < geometry.angleCount; j++)
    {
      // Angle j is j*pi/angleCount. For angleCount = 4 this gives 0, pi/4, pi/2 and 3pi/4, so pi
      // itself is excluded.
      this.angles[j] = ((float)(j * Math.PI / geometry.angleCount));
      if (i != 0) {
        return;
      }
      if (i != 0) {
        break;
      }
    }
    // reset writes into samples and variances, so it must run after those arrays are allocated.
    reset();
  }
}
