/*
 * Keeps a list of points stored in a binary file and draws them on a plot. The constructor reads
 * the file if it exists: an int marker of 1000, an int count, then each point through DataPoint.
 * save writes the same layout, and clearPoints empties the list, drops the selection and saves.
 * applyStyle draws filled green circles at viewport-mapped positions on layer 0, plus a red
 * outline around the selected point. The remaining Selector methods do nothing or return
 * constants.
 */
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
  public void applyStyle(PaintContext context, int index)
  {
    int flag = DataSet2.flag;
    try
    {
      if (flag == 0)
      {
        // When the flag is zero, only layer 0 is drawn, so each paint pass draws the points once.
        if (context.layer != 0) {
          return;
        }
      }
      PlotArea area = context.area;
      Viewport viewport = context.viewport;
      Graphics2D g = context.graphics;
      g.setStroke(this.stroke);
      double scaleX = viewport.getScaleX();
      double offsetX = viewport.getOffsetX();
      double scaleY = viewport.getScaleY();
      double offsetY = viewport.getOffsetY();
      int size = 15;
      // Integer division makes the radius 7, which centres the 15-pixel circle on the point within
      // one pixel.
      int radius = size / 2;
      g.setColor(Color.GREEN);
      for (DataPoint point : this.points)
      {
        // Pixel = scale * coordinate + offset. For example, scaleX 2, offsetX 10 and x 5 give 20.
        int x = (int)(scaleX * point.x + offsetX);
        int y = (int)(scaleY * point.y + offsetY);
        g.fillOval(x - radius, y - radius, size, size);
        if (flag != 0) {
          return;
        }
      }
      // The selection outline is drawn after all fills, so it stays on top of its point's circle.
      if (this.selectedPoint != null)
      {
        g.setColor(Color.RED);
        g.drawOval((int)(scaleX * this.selectedPoint.x + offsetX) - radius, (int)(scaleY * this.selectedPoint.y + offsetY) - radius, size, size);
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  @Override
  public void applyRange(ChangeEvent2 range, int index) {}
  
  public DataPoint getSelectedPoint()
  {
    return this.selectedPoint;
  }
  
  public PointSeries2(String path)
  {
    int flag = DataSet2.flag;
    try
    {
      // The path is stored before the existence check, so a later save uses the same path even
      // when nothing was loaded.
      this.filePath = path;
      if (!FileUtils.exists(path)) {
        return;
      }
      RandomAccessFile file = new RandomAccessFile(this.filePath, strings[1]);
      try
      {
        int version = file.readInt();
        if (flag == 0)
        {
          // 1000 marks the file format
          if (version == 1000)
          {
            int count = file.readInt();
            for (int i = 0; i < count; i++)
            {
              this.points.add(new DataPoint(file));
              if (flag != 0) {
                return;
              }
            }
            file.close();
            return;
          }
          file.close();
        }
      }
      finally
      {
        file.close();
      }
      // This is reached when the marker is not 1000. The exception is caught just below and only
      // logged, so the series starts out empty.
      throw new Exception(strings[0]);
    }
    catch (Exception ex)
    {
      // Read errors are logged, not rethrown. Points already added before the error stay in the
      // list.
      ErrorLog.log(ex);
    }
  }
  
  @Override
  public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {}
  
  public void clearPoints()
  {
    try
    {
      this.points.clear();
      this.selectedPoint = null;
      // Saving right after clearing makes the file match the empty list.
      save();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void save()
  {
    int flag = DataSet2.flag;
    try
    {
      RandomAccessFile file = new RandomAccessFile(this.filePath, strings[1]);
      int version = 1000;
      file.writeInt(version);
      if (flag != 0) {
        return;
      }
      if (version == 1000)
      {
        // The count comes before the points, in the order the constructor reads them back.
        file.writeInt(this.points.size());
        for (DataPoint point : this.points)
        {
          point.write(file);
          if (flag != 0) {
            return;
          }
        }
        file.close();
        return;
      }
      file.close();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  @Override
  public boolean isEnabled(int index)
  {
    // Always reports no item as enabled, and indexOfItem always answers 0.
    return false;
  }
  
  @Override
  public int indexOfItem(int index)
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
