/*
 * Draws a point marker with optional full-view crosshair lines at a data coordinate, as a Selector
 * overlay. applyStyle maps xPos and yPos through the viewport's scale and offset to pixels.
 * Callers set those fields, and the painter calls applyStyle for each layer. The marker adds
 * nothing to axis ranges.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairMarker implements Selector {
   public double xPos;
   public double yPos;
   public Color color;
   public boolean showMarker;
   public boolean showCrosshair;
   final DataModel2 owner;

   protected CrosshairMarker(DataModel2 owner) {
      this.owner = owner;
      // The default color is light gray at alpha 128, so the plot beneath shows through.
      this.color = new Color(192, 192, 192, 128);
      this.showMarker = true;
      this.showCrosshair = true;
   }

   @Override
   public boolean isEnabled(int index) {
      return false;
   }

   @Override
   public int indexOfItem(int index) {
      return 1;
   }

   @Override
   public void applyStyle(PaintContext context, int index) {
      int flowState = StatsTabbedPane.flowState;

      try {
         PaintContext current = context;
         // With flowState 0, drawing happens only on layer 1, and every other layer returns at
         // once.
         if(flowState == 0) {
            if(current.layer != 1) {
               return;
            }

            current = context;
         }

         Viewport viewport = current.viewport;
         Graphics2D graphics = context.graphics;
         double scaleX = viewport.getScaleX();
         double offsetX = viewport.getOffsetX();
         double scaleY = viewport.getScaleY();
         double offsetY = viewport.getOffsetY();
         // Data to pixel mapping: with scaleX 2, offsetX 10 and xPos 5, x is 20, and the int cast
         // truncates toward zero.
         int x = (int)(scaleX * this.xPos + offsetX);
         int y = (int)(scaleY * this.yPos + offsetY);
         int size = 13;
         int half = size / 2;

         graphics.setColor(this.color);
         boolean show = this.showCrosshair;
         if(flowState == 0) {
            if(show) {
               // The two lines span the full viewport height and width and cross at (x, y).
               graphics.drawLine(x, 0, x, viewport.getHeight());
               graphics.drawLine(0, y, viewport.getWidth(), y);
            }

            show = this.showMarker;
         }

         if(show) {
            // The 13-pixel circle starts half (6) pixels left of and above the point, so with x 20
            // it covers pixels 14 to 26.
            graphics.fillOval(x - half, y - half, size, size);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * This is empty, so the marker never widens the axis ranges.
    */
   @Override
   public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
   }

   @Override
   public void applyRange(ChangeEvent2 range, int index) {
   }
}
