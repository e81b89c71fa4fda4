/*
 * Keeps a list of 2D samples that each carry several values, and blends those values at any
 * location with an inverse-distance weighting. The painting callback on layer 1 records the
 * viewport's scale and offset, sets the valid flag, projects every sample to screen pixels and
 * draws it. Mouse-driven editing (addPoint, removeNearest) works in those screen pixels, so it
 * throws until one such paint has run. The points list, the selected sample and the stored
 * transform are shared by editing, painting, interpolation and XML save/load.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// This class encapsulates a set of 2D points, each having an associated set of bands.
// It computes an inverse-distance-weighted (IDW) average of all N bands 
// from the samples, for any given x,y location.

public class ScatterInterpolator implements Selector
  {
    /**
     * Samples whose count() is below 1 hold no data: interpolation and saving skip them, and
     * addPoint and removeNearest delete them before anything else.
     */
    protected ArrayList<Sample2> points = new ArrayList<Sample2>();
    /**
     * Set to true only by applyStyle and paintScale on layer 1, and never cleared here, so after
     * the first such paint it stays true.
     */
    protected boolean valid = false;
    /**
     * World-to-screen transform, screen = scale * world + offset, captured at paint time and
     * inverted by addPoint for new samples.
     */
    protected double scaleX, offsetX, scaleY, offsetY;
    /**
     * When a sample is removed from points, this is set back to null if it referred to that
     * sample, so it never points at a removed sample.
     */
    public Sample2 selected = null;

    /**
     * Accumulation buffer kept between calls to interpolate and reallocated only when numValues
     * changes size.
     */
    protected double[] weights = new double[10];
    /**
     * Sets the length of arrays returned by interpolate and is passed to Sample2.update.
     */
    protected int numValues = 10;
    protected float power = 4;
    protected float smoothing = 0;

    public static boolean skipGuards;
    /**
     * Four entries: [0] is the no-data message, [1] the not-yet-painted message, [2] the XML root
     * tag and [3] the per-sample tag.
     */
    private static final String[] strings;

    // Decodes the XOR-masked message and tag strings
    static	
      {
	String[] array = new String[4];
	int nstring = 0, nkey = -1;
	String s = "", result;
	// Runs exactly four passes, and each pass decodes the current string s into one slot.
	for (;;)
	  {
	    int nkey0 = nkey;
	    int nstring0 = nstring;
	    char[] c0 = s.toCharArray();
	    for (int nchar = 0, n = c0.length; n > nchar; nchar++)
	      {
		int n0;
		// The key character is chosen by the character's position modulo 5, so the five key values
		// repeat every five characters.
		switch (nchar % 5)
		  {
		    case 3:
		      n0 = 46;
		      break;
		    case 0:
		      n0 = 69;
		      break;
		    case 1:
		      n0 = 53;
		      break;
		    case 2:
		      n0 = 24;
		      break;
		    default:
		      n0 = 14;
		      break;
		  }
		c0[nchar] = (char)(c0[nchar] ^ n0);
	      }

	    result = new String(c0).intern();
	    // State trace: nkey starts at -1, so the first pass fills slot 0, then nkey 0 fills slot
	    // 1, nkey 1 fills slot 2, and nkey 2 fills slot 3 and reaches the break.
	    switch (nkey0)
	      {
		case 0:
		  array[nstring0] = result;
		  nstring = 2;
		  nkey = 1;
		  s = "";
		  continue;
		case 1:
		  nkey = 2;
		  nstring = 3;
		  s = "";
		  array[nstring0] = result;
		  continue;
		case 2:
		  array[nstring0] = result;
		  break;
		default:
		  array[nstring0] = result;
		  nkey = 0;
		  nstring = 1;
		  s = "";
		  continue;
	      }
	    break;
	  }
	strings = array;
      }

    /**
     * Counts every sample, including empty ones that countActive leaves out.
     */
    public int size()
      {
        return points.size();
      }

    /**
     * Logs any exception and returns 0 instead of rethrowing it.
     */
    public int countActive()
      {
        try
          {
            int count = 0;
            Iterator itr = points.iterator();
            while (itr.hasNext())
              {
                Sample2 s = (Sample2)itr.next();
                if (s.count() > 0) count++;
              }
            return count;
          }
        catch (final Exception ex)
          {
            ErrorLog.log(ex);
          } 
        return 0;
      }

    /**
     * Removes the sample nearest in Manhattan screen distance, with no distance limit. For a click
     * at (100,100), a sample at (110,95) (distance 15) is removed before one at (90,130) (distance
     * 40). If no samples remain after pruning, nothing is removed.
     */
    public void removeNearest(int x, int y) throws Exception
      {
        try
          {
            // drop samples without data
            for (int n = points.size() - 1; n >= 0; n--)
              {
                Sample2 s = points.get(n);
                if (s.count() < 1)
                  {
                    if (s == this.selected) this.selected = null;
                    this.points.remove(n);
                  }
              }

            // Screen coordinates exist only after a paint, so distances would be meaningless
            // before then.
            if (!(valid)) throw new Exception(strings[1]);

            int minDist = 1000000000;
            int nearest = -9999;
            for (int n = 0; n < points.size(); n++)
              {
                Sample2 s = points.get(n);
                int dist = Math.abs(x - s.screenX) + Math.abs(y - s.screenY);
                // The comparison is strict, so on equal distances the earlier index wins.
                if (dist < minDist)
                  {
                    minDist = dist;
                    nearest = n;
                  }
              }

            if (nearest >= 0)
              {
                Sample2 s = points.get(nearest);
                if (s == this.selected) this.selected = null;
                this.points.remove(nearest);
              }
          }
        catch (final Exception ex)
          {
            ErrorLog.log(ex);
            throw ex;
          }
      }

    public void clear()
      {
        try
          {
            points.clear();
            selected = null;
          } catch (final Exception ex)
          {  ErrorLog.log(ex);
              
          }
      }

    /**
     * Returns false only when the click lands on the sample that is already selected. It returns
     * true when it selects another nearby sample or creates a new one.
     */
    public boolean addPoint(int x, int y) throws Exception
      {
        try
          {
            // drop samples without data
            for (int n = points.size() - 1; n >= 0; n--)
              {
                Sample2 s = points.get(n);
                if (s.count() < 1)
                  {
                    if (s == this.selected) this.selected = null;
                    this.points.remove(n);
                  }
              }

            if (!(valid)) throw new Exception(strings[1]);

            // pick an existing sample within 25 pixels instead of adding a new one
            int minDist = 25;
            int nearest = -9999;
            for (int n = 0; n < points.size(); n++)
              {
                Sample2 s = points.get(n);
                int dist = Math.abs(x - s.screenX) + Math.abs(y - s.screenY);
                // With a starting limit of 25 and a strict comparison, a sample counts as hit only
                // at Manhattan distance 24 or less. For example, a sample at (10,10) and a click
                // at (20,22) give 22, which is a hit.
                if (dist < minDist)
                  {
                    minDist = dist;
                    nearest = n;
                  }
              }

            if (nearest >= 0)
              {
                if (points.get(nearest) == selected) return false;
                selected = points.get(nearest);
                return true;
              }

            // Inverts the stored transform. With scaleX 2 and offsetX 50, screen x 150 gives world
            // x 50. If the new sample still has count() below 1 at the next addPoint or
            // removeNearest, the pruning loop drops it.
            selected = new Sample2();
            selected.x = (x - offsetX) / scaleX;
            selected.y = (y - offsetY) / scaleY;
            selected.screenX = x;
            selected.screenY = y;
            points.add(selected);
            return true;
          }
        catch (final Exception ex)
          {
            ErrorLog.log(ex);
            throw ex;
          }
      }

    /**
     * Values are stored without checks. valueCount takes effect on the next interpolate, which
     * resizes its buffer.
     */
    public void setParams(float smoothing, float power, int valueCount)
      {
        try
          {
            numValues = valueCount;
            this.power = power;
            this.smoothing = smoothing;
          } catch (final Exception ex)
          { ErrorLog.log(ex);
          }
      }

    /**
     * Returns, for each of numValues bands, sum(w * value) / sum(w) over the active samples. Each
     * sample is refreshed by update first, so getValues must return at least numValues entries, or
     * indexing fails and the error is logged and rethrown.
     */
    public float[] interpolate(double x, double y) throws Exception
      {
        try
          {
            float result[] = new float[numValues];

            if (weights.length != numValues) weights = new double[numValues];
            for (int n = 0; n < numValues; n++)
              {
                weights[n] = 0;
              }

            int count = 0;
            // The tiny starting sum cannot change the result noticeably, and it keeps the division
            // finite.
            double sum = 1.0E-40;
            Iterator itr = points.iterator();
            while (itr.hasNext())
              {
                Sample2 s = (Sample2)itr.next();
                if (s.count() > 0)
                  {
                    s.update(smoothing, power, numValues);
                    final float values[] = s.getValues();
                    // Distances are scaled by 0.01 before squaring. A sample 100 units away gets w
                    // ≈ 1 and one 200 units away gets w ≈ 0.25. The 1e-6 term caps w at 1e6 when
                    // the query point sits on a sample, so that sample dominates instead of
                    // causing a division by zero.
                    final double dx = 0.01 * (x - s.x);
                    final double dy = 0.01 * (y - s.y);
                    final double w = 1.0 / (1.0E-6 + (dx * dx + dy * dy));
                    count++;
                    sum += w;
                    for (int n = 0; n < numValues; n++)
                      {
                        weights[n] = weights[n] + w * values[n];
                      }
                  }
              }

            // With no active sample, every weight would be zero, so an exception is thrown instead
            // of returning zeros.
            if (count < 1) throw new Exception(strings[0]);

            for (int n = 0; n < numValues; n++)
              {
                result[n] = (float)(weights[n] / sum);
              }
            return result;
          }
        catch (final Exception ex)
          {
            ErrorLog.log(ex);
            throw ex;
          }
      }
    
    /**
     * Returns the average of each active sample's value for the given field,
     * weighted by inverse distance to the specified point (x,y).
     * @param x X coordinate of reference point.
     * @param y Y coordinate of reference point.
     * @param field Field passed to each sample to obtain its value.
     * @return Weighted average.
     * @throws Exception if no sample has data.
     */
    public double weightedValue(double x, double y, double field) throws Exception
      { 
        double result = 0;
        double sum = 1.0E-40;
        try
          {
            int count = 0;
            Iterator itr = points.iterator();
            while (itr.hasNext())
              {
                Sample2 s = (Sample2)itr.next();
                if (s.count() > 0)
                  {
                    // Uses the same weighting as interpolate, but it does not call update, so each
                    // sample answers with whatever state it already holds.
                    final double dx = 0.01 * (x - s.x);
                    final double dy = 0.01 * (y - s.y);
                    final double w = 1.0 / (1.0E-6 + (dx * dx + dy * dy));
                    count++;
                    result += w * s.getValue(field);
                    sum += w;
                  }
              }
            if (count < 1) throw new Exception(strings[0]);
          }
        catch (final Exception ex)
          {
            ErrorLog.log(ex);
            throw ex;
          }
        // Reached only when at least one sample contributed, because the count check throws
        // otherwise.
        return result / sum;
      } 

    /**
     * Writes only samples with data under one root element. Failures are logged, not thrown, so
     * callers cannot tell a failed save from a successful one.
     */
    public void save(String filename) 
      {
        Document doc = null;
        try 
          {

            doc = XmlUtil.newDocument();
            Element root = doc.createElement(strings[2]);
            doc.appendChild(root);
            Iterator itr = points.iterator();
            while (itr.hasNext()) 
              {
                Sample2 s = (Sample2)itr.next();
                if (s.count() > 0) s.save(root);
              }

            XmlUtil.write(doc,filename);

          } catch (final Exception ex)
              {
                ErrorLog.log(ex);
              }

      }

    public void load(String filename) 
      {
        try 
          { 
            // The list is cleared before the existence check, so a missing file leaves no samples.
            points.clear();
            if (!FileUtils.exists(filename)) return;
 
            Document doc = XmlUtil.read(filename);
            // The document's first child is taken as the root, and its children with the
            // per-sample tag are read. Loaded samples have no screen position until the next
            // layer-1 paint.
            Element root = (Element)doc.getFirstChild();

            ArrayList<Element> children = XmlUtil.getChildren(root,strings[3]);
            Iterator itr = children.iterator();
            while (itr.hasNext()) {
                                    Sample2 s = new Sample2();
                                    s.load((Element)itr.next());
                                    points.add(s);
                                  } 
          } catch (final Exception ex)
                {
                    ErrorLog.log(ex);
                } 
      }
     
     

  // Selector interface
  @Override
  public boolean isEnabled(int index) {
      // No index is ever reported as enabled.
      return false;
  }

  @Override
  public int indexOfItem(int index) { return 1; }

  @Override
  public void applyStyle(PaintContext ac, int index) {
    try
      {
      // only paint in mode 1
      if (ac.layer != 1) return;

    //
    // Required arguments
    //
      ColorMap cm = ac.colorMap;
      Viewport vp = ac.viewport;
      Graphics2D gc = ac.graphics;

    //
    // Draw setup
    //
      gc.setStroke(StrokeStyles.pointStroke);
      gc.setColor(Color.green);

    //
    // Draw sample points
    //
      int r = 15;
      // For r = 15, integer division gives 7, so a sample at screen (100,100) is filled in the
      // 15-pixel box starting at (93,93).
      int rOffset = r/2;

      valid = true;
      scaleX = vp.getScaleX();
      offsetX = vp.getOffsetX();
      scaleY = vp.getScaleY();
      offsetY = vp.getOffsetY();

      Iterator<Sample2> itr = points.iterator();
      while (itr.hasNext())
        {
          Sample2 s = itr.next();
          // The int cast truncates toward zero, and these pixel positions are what addPoint and
          // removeNearest measure against.
          s.screenX = (int)(scaleX * s.x + offsetX);
          s.screenY = (int)(scaleY * s.y + offsetY);
          gc.fillOval(s.screenX - rOffset, s.screenY - rOffset, r, r);
        }
    
      // The selected sample also gets a red outline on top of its green fill.
      if (selected != null) 
        {
          gc.setColor(Color.red);
          gc.drawOval(selected.screenX - rOffset, selected.screenY - rOffset, r, r);
        } 
      }
    catch (final Exception ex)
      {
        ErrorLog.log(ex);
      }
  } 

  /**
   * Does the same layer check, stroke setup and transform capture as applyStyle, including setting
   * valid, but draws nothing.
   */
  public void paintScale(PaintContext pa)
    {
      try
        {
      if (pa.layer != 1) return;

      ColorMap colorMap = pa.colorMap;
      Viewport viewport = pa.viewport;
      Graphics2D g = pa.graphics;

      g.setStroke(StrokeStyles.pointStroke);
      g.setColor(Color.green);

      int r = 19;
      int rOffset = r/2;

      valid = true;

      scaleX = viewport.getScaleX();
      offsetX = viewport.getOffsetX();

      scaleY = viewport.getScaleY();
      offsetY = viewport.getOffsetY();
        }
      catch (final Exception ex)
        {
          ErrorLog.log(ex);
        }
    }
    

    /**
     * On layer 1 it sets the line stroke and green colour on the graphics. It leaves the stored
     * transform and valid unchanged.
     */
    public void paintStrokes(PaintContext pa)
    {
      try
        {
      if (pa.layer != 1) return;

      ColorMap colorMap = pa.colorMap;
      Viewport viewport = pa.viewport;
      Graphics2D g = pa.graphics;

      g.setStroke(StrokeStyles.lineStroke);
      g.setColor(Color.green);

      int r = 19;
      int rOffset = r/2;

      viewport.getScaleX();
      viewport.getOffsetX();

      viewport.getScaleY();
      viewport.getOffsetY();
        }
      catch (final Exception ex)
        {
          ErrorLog.log(ex);
        }
    }


    @Override
    public void mergeRange(ChangeEvent2 evt1, ChangeEvent2 evt2, int index) { }

    @Override
    public void applyRange(ChangeEvent2 evt, int index) { }
  }
