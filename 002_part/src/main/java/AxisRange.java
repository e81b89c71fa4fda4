public class AxisRange
{
  public int index = -9999;
  public double minValue = -9999.0D;
  public double maxValue = -9999.0D;
  public double minPixel = -9999.0D;
  public double maxPixel = -9999.0D;
  public int firstIndex;
  public int lastIndex;
  public int stepCount;
  public int sampleCount;
  
  public AxisRange copy()
  {
    AxisRange localAxisRange = new AxisRange();
    localAxisRange.index = this.index;
    localAxisRange.minValue = this.minValue;
    localAxisRange.maxValue = this.maxValue;
    localAxisRange.minPixel = this.minPixel;
    localAxisRange.maxPixel = this.maxPixel;
    return localAxisRange;
  }
  
  public void setMaxValue(double paramDouble)
  {
    int i = Flags3.flag;
    try
    {
      paramDouble = Math.max(paramDouble, this.minValue + 1.0D);
      double d1 = this.maxValue - this.minValue;
      double d2 = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      if (d2 > 0.0D)
      {
        double d3 = d1 / d2;
        double d4 = paramDouble;
        double d5 = this.minValue;
        double d6 = d5 - d3 * this.minPixel;
        this.maxPixel = ((d4 - d6) / d3);
      }
      this.maxValue = paramDouble;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }
  
  public void setMinValue(double paramDouble)
  {
    int i = Flags3.flag;
    try
    {
      paramDouble = Math.min(paramDouble, this.maxValue - 1.0D);
      double d1 = this.maxValue - this.minValue;
      double d2 = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      if (d2 > 0.0D)
      {
        double d3 = d1 / d2;
        double d4 = this.minValue;
        double d5 = paramDouble;
        double d6 = d4 - d3 * this.minPixel;
        this.minPixel = ((d5 - d6) / d3);
      }
      this.minValue = paramDouble;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }
  
  public void setRange(double paramDouble1, double paramDouble2)
  {
    int i = Flags3.flag;
    try
    {
      double d1 = paramDouble1;
      double d2 = paramDouble2 - 1.0D;
      if (i == 0)
      {
        if (d1 >= d2) {
          return;
        }
        d1 = this.maxValue;
        d2 = this.minValue;
      }
      double d3 = d1 - d2;
      double d4 = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      // Keep the value-to-pixel mapping and move the pixel bounds to the new values
      if (d4 > 0.0D)
      {
        double d5 = d3 / d4;
        double d6 = this.minValue - d5 * this.minPixel;
        this.minPixel = ((paramDouble1 - d6) / d5);
        this.maxPixel = ((paramDouble2 - d6) / d5);
      }
      this.minValue = paramDouble1;
      this.maxValue = paramDouble2;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }
}
