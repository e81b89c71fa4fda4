/**
 * Links a value range to a pixel range with a linear mapping, and keeps that mapping when the
 * value bounds move. Each setter takes scale = valueSpan/pixelSpan and an intercept from the
 * current bounds. It then moves the matching pixel bound to where the new value lands, so the
 * ratio of values to pixels is unchanged. If the pixel span is not positive, only the values
 * change. Fields start at -9999 as unset markers, and copy carries over only the index and the
 * four bounds.
 */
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
    AxisRange copy = new AxisRange();
    copy.index = this.index;
    copy.minValue = this.minValue;
    copy.maxValue = this.maxValue;
    copy.minPixel = this.minPixel;
    copy.maxPixel = this.maxPixel;
    return copy;
  }
  
  public void setMaxValue(double value)
  {
    int i = Flags3.flag;
    try
    {
      // Keeps max at least one unit above min. For example, with minValue 10, a requested max of 5
      // becomes 11.
      value = Math.max(value, this.minValue + 1.0D);
      double valueSpan = this.maxValue - this.minValue;
      double pixelSpan = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      if (pixelSpan > 0.0D)
      {
        // Example: values 0..100 over pixels 0..200 give scale 0.5 and intercept 0. A new max of
        // 150 then puts maxPixel at (150-0)/0.5 = 300.
        double scale = valueSpan / pixelSpan;
        double intercept = this.minValue - scale * this.minPixel;
        this.maxPixel = ((value - intercept) / scale);
      }
      this.maxValue = value;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void setMinValue(double value)
  {
    int i = Flags3.flag;
    try
    {
      // Mirrors setMaxValue: min stays at least one unit below the current max.
      value = Math.min(value, this.maxValue - 1.0D);
      double valueSpan = this.maxValue - this.minValue;
      double pixelSpan = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      if (pixelSpan > 0.0D)
      {
        double scale = valueSpan / pixelSpan;
        double intercept = this.minValue - scale * this.minPixel;
        this.minPixel = ((value - intercept) / scale);
      }
      this.minValue = value;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void setRange(double min, double max)
  {
    int i = Flags3.flag;
    try
    {
      double d1 = min;
      double d2 = max - 1.0D;
      if (i == 0)
      {
        // A request with min >= max-1 (a span under one unit) returns with every field unchanged.
        // Otherwise d1 and d2 are reused to hold the old max and min, so valueSpan is the old
        // span.
        if (d1 >= d2) {
          return;
        }
        d1 = this.maxValue;
        d2 = this.minValue;
      }
      double valueSpan = d1 - d2;
      double pixelSpan = this.maxPixel - this.minPixel;
      if (i != 0) {
        return;
      }
      // Keep the value-to-pixel mapping and move the pixel bounds to the new values
      if (pixelSpan > 0.0D)
      {
        double scale = valueSpan / pixelSpan;
        double intercept = this.minValue - scale * this.minPixel;
        this.minPixel = ((min - intercept) / scale);
        this.maxPixel = ((max - intercept) / scale);
      }
      this.minValue = min;
      this.maxValue = max;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
}
