/*
 * Holds a set of points as parallel arrays (x, y, two per-point values and labels) and draws them
 * as markers on a Graphics2D. allocate creates the arrays and must run before the setters; the
 * DataSource constructor copies x and y from the source and switches to a fixed highlighted style
 * by setting hidden. applyStyle picks one of three drawing modes from hidden and visible, then
 * clears dirty, which isEnabled reports back. mergeRange and applyRange widen caller-supplied
 * ranges with the coordinates and the dxs values.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class PointSeries implements Selector {
   /**
    * xs, ys, dxs, dys and labels have the same length set by allocate, and stay null until
    * allocate gets a count of at least 1.
    */
   protected double[] xs;
   protected double[] ys;
   protected double[] dxs;
   protected double[] dys;
   protected int[] labels;
   /**
    * Set by the constructors, allocate and markDirty; cleared only when applyStyle finishes a
    * draw.
    */
   protected boolean dirty;
   protected MarkerShape shape;
   public Color color;
   public int size;
   public boolean visible;
   /**
    * When true, applyStyle draws fixed 13-pixel ovals and applyRange contributes nothing.
    */
   protected boolean hidden;

   public PointSeries(DataSource src) {
      super();
      this.dirty = true;
      this.shape = MarkerShape.FilledOval;
      this.color = Color.BLUE;
      this.size = 5;
      this.visible = true;
      this.hidden = false;
      try {
         // hidden is set before the count check, so an empty source still gives a hidden series,
         // with its arrays left null.
         this.hidden = true;
         int count = src.count();
         // With a count below 1 this returns with no arrays, a blue colour and size 5, so
         // hasOddPoints is false and nothing is drawn.
         if (!Flags4.bypass && count < 1) {
            return;
         }

         this.allocate(src.count());

         for(int i = 0; i < this.xs.length; ++i) {
            this.xs[i] = src.getX(i);
            this.ys[i] = src.getY(i);
            // The per-point values start at zero.
            this.dxs[i] = (double)0.0F;
            this.dys[i] = (double)0.0F;
         }

         // Light red at alpha 128; applyStyle replaces this size 11 with 13 because hidden is
         // true.
         this.color = new Color(255, 111, 111, 128);
         this.shape = MarkerShape.FilledOval;
         this.size = 11;
      } catch (Exception e) {
         ErrorLog.report(e);
      }

   }

   public PointSeries() {
      super();
      this.dirty = true;
      this.shape = MarkerShape.FilledOval;
      this.color = Color.BLUE;
      this.size = 5;
      this.visible = true;
      this.hidden = false;
   }

   /**
    * Example: n = 3 gives x 0, 1, 2, y 0, 2, 4, and dx and dy 0, 1, 2. With n below 1 the loop
    * does not run and the series has no arrays.
    */
   public static PointSeries ofSize(int n) {
      try {
         PointSeries series = new PointSeries();
         series.allocate(n);

         for(int i = 0; i < n; ++i) {
            series.setX(i, (double)i);
            series.setY(i, (double)(2 * i));
            series.setDx(i, (double)i);
            series.setDy(i, (double)i);
         }

         return series;
      } catch (Exception e) {
         ErrorLog.report(e);
         return null;
      }
   }

   /**
    * Drops any earlier data and marks the series dirty; a count below 1 leaves every array null.
    */
   public void allocate(int count) {
      try {
         this.dirty = true;
         this.xs = null;
         this.ys = null;
         this.dxs = null;
         this.dys = null;
         this.labels = null;
         if (Flags4.bypass) {
            return;
         }

         if (count >= 1) {
            this.xs = new double[count];
            this.ys = new double[count];
            this.dxs = new double[count];
            this.dys = new double[count];
            this.labels = new int[count];
         }
      } catch (Exception e) {
         ErrorLog.report(e);
      }

   }

   public void markDirty() {
      this.dirty = true;
   }

   /**
    * The setters do no checks and throw if allocate has not made the arrays or the index is out of
    * range.
    */
   public void setX(int i, double val) {
      this.xs[i] = val;
   }

   public void setY(int i, double val) {
      this.ys[i] = val;
   }

   public void setDx(int i, double val) {
      this.dxs[i] = val;
   }

   public void setDy(int i, double val) {
      this.dys[i] = val;
   }

   public void setLabel(int i, int label) {
      this.labels[i] = label;
   }

   /**
    * Returns true whenever dxs exists and is non-empty, because the final expression is constant.
    */
   public boolean hasOddXs() {
      if (this.dxs == null) {
         return false;
      } else if (this.dxs.length < 1) {
         return false;
      } else {
         return (1 & 1) != 0;
      }
   }

   /**
    * True only when xs and ys both exist and are non-empty; their lengths are not compared, and
    * the drawing loops index ys by the length of xs.
    */
   public boolean hasOddPoints() {
      if (this.xs == null) {
         return false;
      } else if (this.xs.length < 1) {
         return false;
      } else if (this.ys == null) {
         return false;
      } else {
         return (this.ys.length < 1 ? 0 : 1) != 0;
      }
   }

   @Override
   public boolean isEnabled(int i) {
      // The index is ignored; the answer is the series-wide dirty flag.
      return this.dirty;
   }

   @Override
   public int indexOfItem(int i) {
      return 0;
   }

   @Override
   public void applyStyle(PaintContext ctx, int id) {
      try {
         if (!this.hasOddPoints()) {
            return;
         }

         // Markers are drawn only on layer 0, and dirty stays set on other layers.
         if (ctx.layer != 0) {
            return;
         }

         ColorMap cmap = ctx.colorMap;
         Viewport vp = ctx.viewport;
         Graphics2D g = ctx.graphics;
         double scaleX = vp.getScaleX();
         double tx = vp.getOffsetX();
         double scaleY = vp.getScaleY();
         double ty = vp.getOffsetY();
         g.setColor(this.color);
         // Forces an odd marker size centred on the point and writes it back to the size field.
         // Examples: size 5 gives s2 = 2 and stays 5; size 6 gives s2 = 3 and becomes 7; size 0 or
         // 1 gives s2 = 1 and becomes 3.
         int s2 = Math.max(this.size / 2, 1);
         this.size = 2 * s2 + 1;
         if (this.hidden) {
            g.setColor(this.color);
            // Hidden series always use s2 = 6 and a 13-pixel oval, whatever size was set before.
            this.size = 13;
            s2 = Math.max(this.size / 2, 1);
            this.size = 2 * s2 + 1;

            for(int i = 0; i < this.xs.length; ++i) {
               // The int cast truncates toward zero. Example: scaleX 2, tx 10, x 3.4 gives 16.8,
               // so the pixel is 16.
               int px = (int)(scaleX * this.xs[i] + tx);
               int py = (int)(scaleY * this.ys[i] + ty);
               g.fillOval(px - s2, py - s2, this.size, this.size);
            }
         } else if (!this.visible) {
            g.setColor(this.color);

            for(int i = 0; i < this.xs.length; ++i) {
               int px = (int)(scaleX * this.xs[i] + tx);
               int py = (int)(scaleY * this.ys[i] + ty);
               g.fillRect(px - s2, py - s2, this.size, this.size);
            }
         } else {
            // visible points are coloured by the colour map, skipping values it does not cover
            for(int i = 0; i < this.xs.length; ++i) {
               int px = 0;
               int py = 0;
               // Points whose dxs value the colour map does not cover are skipped, and each drawn
               // square takes its colour from that value.
               if (cmap.inRange(this.dxs[i])) {
                  px = (int)(scaleX * this.xs[i] + tx);
                  py = (int)(scaleY * this.ys[i] + ty);
                  g.setColor(cmap.getColor(this.dxs[i]));
                  g.fillRect(px - s2, py - s2, this.size, this.size);
               }
            }
         }

         // Reached only when no early return and no exception happened, so a failed draw leaves
         // the series dirty.
         this.dirty = false;
      } catch (Exception e) {
         ErrorLog.report(e);
      }

   }

   @Override
   public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int channel) {
      try {
         if (Flags4.bypass) {
            return;
         }

         // Ranges are widened only when both coordinate arrays hold points; otherwise both ranges
         // stay as they were.
         if (this.hasOddPoints()) {
            xRange.include(this.xs);
            yRange.include(this.ys);
            return;
         }
      } catch (Exception e) {
         ErrorLog.report(e);
         return;
      }

   }

   @Override
   public void applyRange(ChangeEvent2 change, int channel) {
      try {
         if (this.hidden) {
            return;
         }

         if (!this.hasOddXs()) {
            return;
         }

         // Only dxs widens this range; dys is never included.
         change.include(this.dxs);
      } catch (Exception e) {
         ErrorLog.report(e);
         return;
      }

   }
}
