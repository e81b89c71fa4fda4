/*
 * Samples velocity and elevation grids at evenly spaced points along a straight segment between
 * two map points, and draws the samples as a cross-section. computeSamples must run first: it
 * reads the data set, fills per-channel sample rows and their minima and maxima, and sets ready.
 * applyStyle, mergeRange and applyRange each return early until ready is true. For the highlight
 * item index the segment itself is drawn on the map; any other index draws colored bands between
 * successive elevation rows with black outlines. mergeRange and applyRange widen the given ranges
 * from the stored extents.
 */
import java.awt.Color;
import java.awt.Graphics2D;

  public class SampleChart implements Selector
  {
    final ChartOwner owner;
    public int itemIndexA;
    public boolean ready;

    public Color color;

    public double startX;
    public double startY;
    public double endX;
    public double endY;

    public double stepX;
    public double stepY;

    public double length;
    public int highlightItemIndex;
    public int invalidIndex;

    public float[][] samplesLeft;
    public float[][] samplesRight;

    public float[] maxLeft;
    public float[] maxRight;
    /**
     * Divisions below use N - 1, so N must stay above 1.
     */
    public int N; // number of samples
    public float leftCut;
    public float rightCut;

    public int lastChannelIndex;
    public float[] minLeft;
    public float[] minRight;

    public double minX;
    public double maxX;

    public double minY;
    public double maxY;


    public SampleChart(ChartOwner owner)
    {
      this.owner = owner;
      itemIndexA = 1000;
      highlightItemIndex = 1001;
      color = Color.BLACK;
      ready = false;
      invalidIndex = -999;

      // With 500 samples the points lie length / 499 apart along the segment.
      N = 500;

      maxLeft = new float[10];
      maxRight = new float[10];
      minLeft = new float[10];
      minRight = new float[10];

      lastChannelIndex = 0;

      try
      {
      // These ten-channel buffers only hold until computeSamples replaces them with arrays sized
      // to the data set.
      samplesLeft = new float[10][N];
      samplesRight = new float[10][N];
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
      }
    }

    public void computeSamples(double startX, double startY, double endX, double endY)
    {

      try
      {
        DataSet2 dataSet = AppContext.getInstance().getDataSet();
      
        // Cleared first so that an early return or an exception leaves every consumer skipping the
        // chart.
        ready = false;

        lastChannelIndex = dataSet.getLastIndex();

        // Fewer than two channels (last index 0 or below) returns with ready still false.
        if(lastChannelIndex < 1)
          return;

        // Sample rows get one extra row; the extra elevation row holds the floor value rightCut,
        // so the band for the last channel has a lower edge at row s + 1.
        samplesLeft = new float[lastChannelIndex + 2][N];
        samplesRight = new float[lastChannelIndex + 2][N];
        maxLeft = new float[lastChannelIndex + 1];
        maxRight = new float[lastChannelIndex + 1];
        minLeft = new float[lastChannelIndex + 1];
        minRight = new float[lastChannelIndex + 1];

        // Minima start at +MAX_VALUE and maxima at -MAX_VALUE, so the first sample replaces both.
        for(int i = 0; i <= lastChannelIndex; i++)
        {
          maxLeft[i] = -Float.MAX_VALUE;
          minLeft[i] = +Float.MAX_VALUE;

          maxRight[i] = -Float.MAX_VALUE;
          minRight[i] = +Float.MAX_VALUE;
        }

        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;

        // The full difference is kept until length is taken, then split into N - 1 steps; start
        // (0,0) and end (3,4) give length 5 and stepX 3 / 499.
        stepX = this.endX - this.startX;
        stepY = this.endY - this.startY;

        length = Math.sqrt(stepX * stepX + stepY * stepY);

        stepX /= (double)(N - 1);
        stepY /= (double)(N - 1);

        for(int i = 0; i < N; i++)
        {

          double x = this.startX + stepX * i;
          double y = this.startY + stepY * i;

          for(int s = 0; s <= lastChannelIndex; s++)
          {
            // Left rows take velocity grid s and right rows take elevation grid s, both at the
            // same point.
            samplesLeft[s][i] = dataSet.getVelocityGrids().get(s).interpolate(x, y);
            samplesRight[s][i] = dataSet.getElevationGrids().get(s).interpolate(x, y);

            minRight[s] = Math.min(minRight[s], samplesRight[s][i]);
            maxRight[s] = Math.max(maxRight[s], samplesRight[s][i]);

            minLeft[s] = Math.min(minLeft[s], samplesLeft[s][i]);
            maxLeft[s] = Math.max(maxLeft[s], samplesLeft[s][i]);


          }
        }

        // Range runs from the top of the first elevation row to the bottom of the last, and both
        // cuts add 10 percent; max 100 and min 20 give range 80, leftCut 108 and rightCut 12.
        float range = maxRight[0] - minRight[lastChannelIndex];

        leftCut = maxRight[0] + range * 0.1f;
        rightCut = minRight[lastChannelIndex] - range * 0.1f;


        for(int i = 0; i < N; i++)
        {
          samplesRight[lastChannelIndex + 1][i] = rightCut;
        }

        ready = true;
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
        ready = false;
      }
    }


    @Override
    public boolean isEnabled(int itemIndex)
    {
      return false;
    }

    @Override
    public int indexOfItem(int seriesIndex)
    {
      return 0;
    }

    @Override
    public void applyStyle(PaintContext context, int itemIndex)
    {
      try
      {
        if(!ready)
          return;

        // Only layer 0 is painted.
        if(context.layer != 0)
          return;

       new SampleChart(owner);

        ColorMap colorMap = context.colorMap;
        Viewport viewport = context.viewport;
        Graphics2D graphics = context.graphics;

       // Screen coordinates are value times scale plus offset.
       double scaleX = viewport.getScaleX();
        double translateX = viewport.getOffsetX();
        double scaleY = viewport.getScaleY();
        double translateY = viewport.getOffsetY();

        if(itemIndex == highlightItemIndex)
        {
          graphics.setColor(color);
          graphics.setStroke(StrokeStyles.thickStroke);

          int x1 = (int)(startX * scaleX + translateX);
          int y1 = (int)(startY * scaleY + translateY);

          int x2 = (int)(endX * scaleX + translateX);
          int y2 = (int)(endY * scaleY + translateY);

          graphics.drawLine(x1, y1, x2, y2);

        }
        else
        {
          // Each column is one sample spacing wide plus one pixel, so neighbors overlap; length
          // 499 at scaleX 2 gives a spacing of 2 pixels and a width of 3.
          int width = 1 + (int)(scaleX * (length / (N - 1)));

          for(int s = 0; s <= lastChannelIndex; s++)
          {
            for(int i = 0; i < N; i++)
            {
              // x is the distance along the segment, not a map x coordinate.
              int x = (int)(i * length / (N - 1) * scaleX + translateX);
              int y1 = (int)(samplesRight[s][i] * scaleY + translateY);
              int y2 = (int)(samplesRight[s + 1][i] * scaleY + translateY);

              // Samples outside the color map's range are left unfilled.
              if(colorMap.inRange(samplesLeft[s][i]))
              {
                graphics.setColor(colorMap.getColor(samplesLeft[s][i]));
                graphics.fillRect(x - width / 2, y1, width + 1, y2 - y1);

              }

            }
          }


          graphics.setStroke(StrokeStyles.mediumStroke);
          graphics.setColor(Color.BLACK);

          // Each elevation row is then traced as a polyline over the filled bands.
          for(int s = 0; s <= lastChannelIndex; s++)
          {
            for(int i = 1; i < N; i++)
            {
              int x1 = (int)((i - 1) * length / (N - 1) * scaleX + translateX);
              int x2 = (int)(i * length / (N - 1) * scaleX + translateX);

              int y1 = (int)(samplesRight[s][i - 1] * scaleY + translateY);
              int y2 = (int)(samplesRight[s][i] * scaleY + translateY);

              graphics.drawLine(x1, y1, x2, y2);
            }
          }


        }
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
      }
    }

    @Override
    public void mergeRange(ChangeEvent2 domain, ChangeEvent2 range, int itemIndex)
    {
      try
      {
        if(!ready)
          return;

        if(itemIndex == highlightItemIndex)
          return;

        // Distance along the segment, with a 5 percent margin on each side.
        domain.include(0 - 0.05 * length);
        domain.include(1.05 * length);

        range.include(leftCut);
        range.include(rightCut);
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
      }
    }


    @Override
    public void applyRange(ChangeEvent2 range, int itemIndex)
    {

      try
      {
        if(!ready)
          return;

        if(itemIndex == highlightItemIndex)
          return;

        // Takes in the velocity minimum and maximum of every channel.
        for(int s = 0; s <= lastChannelIndex; s++)
        {
          range.include(minLeft[s]);
          range.include(maxLeft[s]);
        }
      }
      catch(Exception e)
      {
        ErrorLog.log(e);
      }

  }

  }
