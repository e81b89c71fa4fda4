/*
 * Draws a marker by picking a paint routine from the marker's angle, and implements Selector.
 * applyStyle reads the style, viewport and graphics from a PaintContext. After checking the layer,
 * it sets a thin black stroke and then calls paintAxes or paintFallback depending on the angle's
 * cosine and sine. drawMarker draws a single shape centred on a point. Errors in each routine are
 * logged rather than thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * renders a marker, choosing a paint routine from the marker's angle
 */
public class MarkerRenderer implements Selector
{
    public Marker marker;

    @Override
    public void applyStyle(PaintContext ctx, int value)
    {
    	try
    	{
        // A null marker draws nothing. When Flags4.strict is off, only layer 0 goes on to draw,
        // and in strict mode every layer does.
        if(marker == null) return;
		if(Flags4.strict)
			;
		else if(ctx.layer!=0)
			return;
		var markerSet=ctx.style;
		var viewport = ctx.viewport;
		var g = ctx.graphics;
		var lx1=0.0;
		var lx2=0.0;
	    var ly1=0.0;
	    var ly2=0.0;
		lx1=viewport.getMinX();
		ly2=viewport.getMaxY();
		ly1=viewport.getMinY();
		lx2=viewport.getMaxX();
		g.setStroke(StrokeStyles.thinStroke);
		g.setColor(Color.BLACK);
		var width = viewport.getWidth();
		var height = viewport.getHeight();
		var base = Math.min(viewport.getXRange(), viewport.getYRange());
		var center = Math.max(viewport.getXRange(), viewport.getYRange());
		marker.getX();
		marker.getY();
		marker.getSize();
		var angle = marker.getAngle();
		var cosValue = Math.cos(angle);
		var sinValue = Math.sin(angle);
		// In strict mode only an angle whose cosine is near zero, such as π/2, calls paintAxes.
		// Otherwise π/2 calls paintFallback, 0 calls paintAxes because its sine is zero, and π/4
		// passes neither test and paints nothing.
		if(Flags4.strict) {
			double t = Math.abs(cosValue);
			if(t < 1e-5)
				paintAxes(ctx);
		}
		else{
			// near-vertical angles use paintFallback, near-horizontal ones paintAxes
			boolean t = Math.abs(cosValue) < 1e-5;
			if(t)
				paintFallback(ctx);
			else if(Math.abs(sinValue) < 1e-5)
				paintAxes(ctx);
		}
    	} catch (Exception ex)
    	{
    		ErrorLog.record(ex);
    	}
       }

    protected void paintFallback(PaintContext ctx)
    {
    	try
    	{
    	var markerSet=ctx.style;
		var viewport = ctx.viewport;
		var g = ctx.graphics;
		var lx1=0.0;
		var lx2=0.0;
	    var ly1=0.0;
	    var ly2=0.0;
		lx1=viewport.getMinX();
		ly2=viewport.getMaxY();
		ly1=viewport.getMinY();
		lx2=viewport.getMaxX();
		// The thin stroke and black colour set here stay on the Graphics2D after this method
		// returns.
		g.setStroke(StrokeStyles.thinStroke);
		g.setColor(Color.BLACK);
		var width = viewport.getWidth();
		var height = viewport.getHeight();
		var base = Math.min(viewport.getXRange(), viewport.getYRange());
		var center = Math.max(viewport.getXRange(), viewport.getYRange());
		marker.getX();
		marker.getY();
		marker.getSize();
		var angle = marker.getAngle();
		var cosValue = Math.cos(angle);
		var sinValue = Math.sin(angle);
    	}catch (Exception ex)
    	{
    		ErrorLog.record(ex);
    	}

    }

    protected void paintAxes(PaintContext ctx)
    {
    	try
    	{
    	var markerSet=ctx.style;
		var viewport = ctx.viewport;
		var g = ctx.graphics;
		var lx1=0.0;
		var lx2=0.0;
	    var ly1=0.0;
	    var ly2=0.0;
		lx1=viewport.getMinX();
		ly2=viewport.getMaxY();
		ly1=viewport.getMinY();
		lx2=viewport.getMaxX();
		// The thin stroke and black colour set here stay on the Graphics2D after this method
		// returns.
		g.setStroke(StrokeStyles.thinStroke);
		g.setColor(Color.BLACK);
		var width = viewport.getWidth();
		var height = viewport.getHeight();
		var base = Math.min(viewport.getXRange(), viewport.getYRange());
		var center = Math.max(viewport.getXRange(), viewport.getYRange());
		marker.getX();
		marker.getY();
		marker.getSize();
		var angle = marker.getAngle();
		var cosValue = Math.cos(angle);
		var sinValue = Math.sin(angle);
    }catch (Exception ex)
	{
		ErrorLog.record(ex);
	}

    }

    protected void drawMarker(Graphics2D g, MarkerShape shape, int x, int y, int size)
    {
    	try
    	{
		// Integer halving means an odd size is offset by one less than half. For size 7, half is
		// 3, so the X diagonals span 6 pixels while the oval and square span 7 from the corner
		// (x-3, y-3).
		var half = size / 2;
		// In strict mode an X gets an oval outline and then a filled square, and every other shape
		// gets just the filled square.
		if(Flags4.strict) {
			if(shape == MarkerShape.X)
				g.drawOval(x - half, y - half, size, size);
			g.fillRect(x - half, y - half, size, size);
			}
		else {
			boolean t = shape == MarkerShape.X;
			if(t)
			{
				g.drawLine(x - half, y - half, x + half, y + half);
				g.drawLine(x - half, y + half, x + half, y - half);
			}
			else {
				t = shape == MarkerShape.HollowOval;
				if(t)
					g.drawOval(x - half, y - half, size, size);
				else
					g.fillRect(x - half, y - half, size, size);
			}
		}
		} catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
    }
	/**
	 * The remaining Selector methods do nothing: ranges are ignored, every colour index reports
	 * disabled, and every item maps to 0.
	 */
	@Override
	public void applyRange(ChangeEvent2 range, int colorIndex) {}
	@Override
	public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int colorIndex) {}
	@Override
	public boolean isEnabled(int colorIndex) {
		return false;
	}
	@Override
	public int indexOfItem(int index) {
		return 0;
	}
}
