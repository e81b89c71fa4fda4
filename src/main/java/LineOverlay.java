/*
 * Draws a set of translucent red line segments over a plot and widens the plot's axis ranges to
 * cover them. Callers add segments in data coordinates with addSegment. When painting, applyStyle
 * maps each endpoint through the viewport's scale and offset, and mergeRange feeds the same
 * endpoints into the x and y ranges.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay implements Selector {
   /**
    * Each RectBounds holds one segment's endpoints, drawn from (left, top) to (right, bottom).
    */
   protected ArrayList<RectBounds> segments;
   public Color color;
   public BasicStroke stroke;

   public LineOverlay() {
      this.segments = new ArrayList<>();
      this.color = new Color(255, 0, 0, 128);
      // Segments use a 6-pixel stroke in red at alpha 128.
      this.stroke = new BasicStroke(6.0F);
   }

   public void addSegment(double left, double top, double right, double bottom) {
      try {
         this.segments.add(new RectBounds(this, left, top, right, bottom));
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void clearSegments() {
      this.segments.clear();
   }

   @Override
   public boolean isEnabled(int index) {
      return false;
   }

   @Override
   public int indexOfItem(int index) {
      return 0;
   }

   @Override
   public void applyStyle(PaintContext context, int index) {
      boolean flag = Flags4.flag;

      try {
         PaintContext current = context;
         // With the flag clear, segments are drawn only on layer 0.
         if(!flag) {
            if(current.layer != 0) {
               return;
            }

            current = context;
         }

         ColorMap colorMap = current.colorMap;
         Viewport viewport = context.viewport;
         Graphics2D graphics = context.graphics;
         graphics.setStroke(this.stroke);
         graphics.setColor(this.color);
         double scaleX = viewport.getScaleX();
         double offsetX = viewport.getOffsetX();
         double scaleY = viewport.getScaleY();
         double offsetY = viewport.getOffsetY();

         for(RectBounds segment : this.segments) {
            // With scaleX 4 and offsetX 20, a left of 10 maps to pixel x 60.
            int x1 = (int)(scaleX * segment.left + offsetX);
            int y1 = (int)(scaleY * segment.top + offsetY);
            int x2 = (int)(scaleX * segment.right + offsetX);
            int y2 = (int)(scaleY * segment.bottom + offsetY);

            graphics.drawLine(x1, y1, x2, y2);
            if(!flag && !flag) {
               continue;
            }

            return;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
      boolean flag = Flags4.flag;

      try {
         for(RectBounds segment : this.segments) {
            // Both ends go into each range, since a segment's left need not be smaller than its
            // right.
            xRange.include(segment.left);
            xRange.include(segment.right);
            yRange.include(segment.top);
            yRange.include(segment.bottom);
            if(!flag && !flag) {
               continue;
            }

            return;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void applyRange(ChangeEvent2 range, int index) {
   }
}
