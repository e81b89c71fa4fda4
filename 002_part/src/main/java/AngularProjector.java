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
    return this.amplitude * (float)Math.cos(2.0F * (this.maxAngle - x));
  }
  
  public void reset()
  {
    int i = Config.flag;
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
  
  public AngularProjector(ScanGeometry paramScanGeometry)
  {
    int i = Config.flag;
    this.config = paramScanGeometry;
    float f1 = 0.0F;
    this.maxAngle = f1;
    this.amplitude = f1;
    float f2 = 0.0F;
    this.epsilon = f2;
    f2 = 0.0F;
    this.offset = f2;
    f2 = 0.0F;
    this.amplitude = f2;
    f2 = 10.0F;
    this.limit = f2;
    f2 = 1.570796326794897F;
    this.maxAngle = f2;
    this.samples = new float[paramScanGeometry.angleCount];
    this.variances = new float[paramScanGeometry.angleCount];
    this.angles = new float[paramScanGeometry.angleCount];
    // Evenly spaced angles over [0, pi)
    for (int j = 0; j < paramScanGeometry.angleCount; j++)
    {
      this.angles[j] = ((float)(j * 3.141592653589793D / paramScanGeometry.angleCount));
      if (i != 0) {
        return;
      }
      if (i != 0) {
        break;
      }
    }
    reset();
  }
}
