import java.awt.Graphics2D;

public class PaintContext
{
 public ColorMap view = null;
 public Viewport transform = null;
 public Graphics2D graphics = null;
 public RectPool style = new RectPool();

 public int scale = 1;

 public void drawLine(double xa, double ya, double xb, double yb)
 {
   try
   {
    int x1 = (int) ((xa*transform.getScaleX()) + transform.getOffsetX());
    int y1 = (int) ((ya*transform.getScaleY()) + transform.getOffsetY());
    int x2 = (int) ((xb*transform.getScaleX()) + transform.getOffsetX());
    int y2 = (int) ((yb*transform.getScaleY()) + transform.getOffsetY());

    graphics.drawLine(x1, y1, x2, y2);
   }
   catch (Exception e)
   {
    ErrorLog.log(e);
   }
 }

}
