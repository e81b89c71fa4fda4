/*
 * Bundles drawing state (color map, viewport, plot area, Graphics2D, layer and scale) and maps
 * world coordinates to pixels for line drawing.
 */
import java.awt.Graphics2D;

public class PaintContext
{
 public ColorMap colorMap = null;
 public Viewport viewport = null;
 public int layer = 0;
 public PlotArea area = null;
 public Graphics2D graphics = null;
 public RectPool style = new RectPool();

 public int scale = 1;

 /**
  * Each endpoint is scaled and offset by the viewport, then truncated to int. Any exception,
  * including an unset viewport or graphics, is logged and the line is skipped.
  */
 public void drawLine(double xa, double ya, double xb, double yb)
 {
   try
   {
    int x1 = (int) ((xa*viewport.getScaleX()) + viewport.getOffsetX());
    int y1 = (int) ((ya*viewport.getScaleY()) + viewport.getOffsetY());
    int x2 = (int) ((xb*viewport.getScaleX()) + viewport.getOffsetX());
    int y2 = (int) ((yb*viewport.getScaleY()) + viewport.getOffsetY());

    graphics.drawLine(x1, y1, x2, y2);
   }
   catch (Exception e)
   {
    ErrorLog.log(e);
   }
 }

}
