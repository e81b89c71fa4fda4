import java.awt.Color;
import java.awt.Graphics2D;

// Draws the curve sqrt(radius^2 + x^2)
public class CurveRenderer implements Selector {
	public double radius = 0;
	public double density = 0;
	public double ratio = 25;

	@Override
	public void applyStyle(PaintContext context, int index) {
		try {
			if(context.layer == 1) {
				if(density < 10) return;
				if(radius < 10) return;
				if(ratio < 1) return;

				double a = 1 + 0.01 * ratio;

				// Extent of the curve along the horizontal axis
				double maxX = 0.001 * radius * density * Math.sqrt(a * a - 1);

				// Number of points on the curve
				int npoints = 100;
				double dt = maxX / (npoints - 1);
				ColorMap colorMap = context.colorMap;

				// Get view manager and transformation information
				Viewport view = context.viewport;
				Graphics2D g2 = context.graphics;
				double scaleX = view.getScaleX();
				double transX = view.getOffsetX();
				double scaleY = view.getScaleY();
				double transY = view.getOffsetY();

				// Draw lines connecting the points of the curve
				g2.setColor(Color.green);
				g2.setStroke(StrokeStyles.thickStroke);
				double t0,t1,x0,x1;
				double h0,h1;
				int px0,py0,px1,py1;
				for(int i = 1;i < npoints;i++) {
					t0 = dt * (i-1);
					t1 = dt * i;
					x0 = 1000 * t0 / density;
					x1 = 1000 * t1 / density;
					h0 = Math.sqrt(radius * radius + x0 * x0);
					h1 = Math.sqrt(radius * radius + x1 * x1);
					px0 = (int)(t0 * scaleX + transX);
					py0 = (int)(h0 * scaleY + transY);
					px1 = (int)(t1 * scaleX + transX);
					py1 = (int)(h1 * scaleY + transY);

					// Draw line segments connecting the curve points
					g2.drawLine(px0,py0,px1,py1);
				}
			}
		}
		catch(Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public boolean isEnabled(int index) {
		return false;
	}

	@Override
	public void applyRange(ChangeEvent2 range, int index) {
	}

	@Override
	public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
	}

	@Override
	public int indexOfItem(int index) {
		return 1;
	}
}
