import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PointSeries2
  implements Selector
{
  protected ArrayList<DataPoint> points = new ArrayList();
  protected String filePath;
  protected DataPoint selectedPoint;
  public BasicStroke stroke = new BasicStroke(2.0F);
  private static final String[] strings;
  
  @Override
  public void applyStyle(PaintContext paramPaintContext, int paramInt)
  {
    int i = DataSet2.flag;
    try
    {
      PaintContext localPaintContext = paramPaintContext;
      if (i == 0)
      {
        if (localPaintContext.layer != 0) {
          return;
        }
        localPaintContext = paramPaintContext;
      }
      PlotArea localPlotArea = localPaintContext.area;
      Viewport localViewTransform = paramPaintContext.viewport;
      Graphics2D localGraphics2D = paramPaintContext.graphics;
      localGraphics2D.setStroke(this.stroke);
      double d1 = localViewTransform.getScaleX();
      double d2 = localViewTransform.getOffsetX();
      double d3 = localViewTransform.getScaleY();
      double d4 = localViewTransform.getOffsetY();
      int j = 15;
      int k = j / 2;
      localGraphics2D.setColor(Color.GREEN);
      for (DataPoint localDataPoint : this.points)
      {
        int m = (int)(d1 * localDataPoint.x + d2);
        int n = (int)(d3 * localDataPoint.y + d4);
        localGraphics2D.fillOval(m - k, n - k, j, j);
        if (i != 0) {
          return;
        }
      }
      if (this.selectedPoint != null)
      {
        localGraphics2D.setColor(Color.RED);
        localGraphics2D.drawOval((int)(d1 * this.selectedPoint.x + d2) - k, (int)(d3 * this.selectedPoint.y + d4) - k, j, j);
      }
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }
  
  @Override
  public void applyRange(ChangeEvent2 paramChangeEvent2, int paramInt) {}
  
  public DataPoint getSelectedPoint()
  {
    return this.selectedPoint;
  }
  
  public PointSeries2(String paramString)
  {
    int i = DataSet2.flag;
    try
    {
      this.filePath = paramString;
      if (!FileUtils.exists(paramString)) {
        return;
      }
      RandomAccessFile localRandomAccessFile = new RandomAccessFile(this.filePath, strings[1]);
      try
      {
        int j = localRandomAccessFile.readInt();
        if (i == 0)
        {
          // 1000 marks the file format
          if (j == 1000)
          {
            int k = localRandomAccessFile.readInt();
            for (int m = 0; m < k; m++)
            {
              this.points.add(new DataPoint(localRandomAccessFile));
              if (i != 0) {
                return;
              }
            }
            localRandomAccessFile.close();
            return;
          }
          localRandomAccessFile.close();
        }
      }
      finally
      {
        localRandomAccessFile.close();
      }
      throw new Exception(strings[0]);
    }
    catch (Exception localException1)
    {
      ErrorLog.log(localException1);
    }
  }
  
  @Override
  public void mergeRange(ChangeEvent2 paramChangeEvent2, ChangeEvent2 paramChangeEvent21, int paramInt) {}
  
  public void clearPoints()
  {
    try
    {
      this.points.clear();
      this.selectedPoint = null;
      save();
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
    }
  }
  
  public void save()
  {
    int i = DataSet2.flag;
    try
    {
      RandomAccessFile localRandomAccessFile = new RandomAccessFile(this.filePath, strings[1]);
      int j = 1000;
      localRandomAccessFile.writeInt(j);
      if (i != 0) {
        return;
      }
      if (j == 1000)
      {
        localRandomAccessFile.writeInt(this.points.size());
        for (DataPoint localDataPoint : this.points)
        {
          localDataPoint.write(localRandomAccessFile);
          if (i != 0) {
            return;
          }
        }
        localRandomAccessFile.close();
        return;
      }
      localRandomAccessFile.close();
    }
    catch (Exception localException2)
    {
      ErrorLog.log(localException2);
    }
  }
  
  @Override
  public boolean isEnabled(int paramInt)
  {
    return false;
  }
  
  @Override
  public int indexOfItem(int paramInt)
  {
    return 0;
  }
  
  // Decodes the XOR-obfuscated string table.
  static
  {
    String[] arrayOfString = new String[2];
    int index = 0;
    String encoded = "";
    int step = -1;
    for (;;)
    {
      char[] chars = encoded.toCharArray();
      for (int j = 0; j < chars.length; j++)
      {
        int key;
        switch (j % 5)
        {
        case 0: 
          key = 70;
          break;
        case 1: 
          key = 86;
          break;
        case 2: 
          key = 92;
          break;
        case 3: 
          key = 96;
          break;
        default: 
          key = 51;
          break;
        }
        chars[j] = ((char)(chars[j] ^ key));
      }
      String decoded = new String(chars).intern();
      switch (step)
      {
      case 0: 
        arrayOfString[index] = decoded;
        break;
      default: 
        arrayOfString[index] = decoded;
        index = 1;
        encoded = "";
        step = 0;
        continue;
      }
      break;
    }
    strings = arrayOfString;
  }
}
