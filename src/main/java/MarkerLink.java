/*
 * Draws a link between two world points as a start marker, an end marker and a line joining them,
 * and implements Selector so a caller can merge its endpoints into axis ranges and paint it on its
 * layer. An inactive link adds nothing to ranges, reports itself disabled and draws nothing.
 * Drawing maps both points through the context's viewport, then clears enabled.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerLink implements Selector {

    public double x1;
    public double y1;
    public double x2;
    public double y2;
    /**
     * Gates range merging, isEnabled and drawing; while false the link is ignored.
     */
    public boolean active = false;
    /**
     * Reported only while active, and cleared after each successful draw.
     */
    public boolean enabled = true;
    public MarkerShape startShape = MarkerShape.X;
    public Color startColor = Color.BLUE;
    public int startSize = 11;
    public MarkerShape endShape = MarkerShape.HollowOval;
    public Color endColor = Color.GREEN;
    public int endSize = 11;
    /**
     * Hides both markers but not the connecting line.
     */
    public boolean visible = true;
    /**
     * Layer the link is drawn on; indexOfItem also returns it.
     */
    public int level = 0;
    public Color lineColor = Color.YELLOW;

    @Override
    public void applyRange(ChangeEvent2 range, int level) {
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int level) {

	try {
	    if (!active) { return; }

	    // Both endpoints extend both ranges, so the merged box covers the whole segment; the level
	    // argument is not used.
	    xRange.include(x1);
	    yRange.include(y1);
	    xRange.include(x2);
	    yRange.include(y2);
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	}
    }

    @Override
    public boolean isEnabled(int level) {
	// An inactive link reports false whatever enabled holds.
	return active ? enabled : false;
    }

    @Override
    public int indexOfItem(int level) {
	// Returns the field and ignores the level argument.
	return this.level;
    }

    @Override
    public void applyStyle(PaintContext ctx, int level) {

	try {
	    if (!active) { return; }
	    // Draws only when the context is painting this link's own layer.
	    if (ctx.layer != this.level) { return; }

	    System.out.println(text);
	    ColorMap map = ctx.colorMap;
	    Viewport view = ctx.viewport;
	    Graphics2D g = ctx.graphics;
	    double scaleX = view.getScaleX();
	    double offsetX = view.getOffsetX();
	    double scaleY = view.getScaleY();
	    double offsetY = view.getOffsetY();
	    g.setStroke(StrokeStyles.normal);

	    // Draw start.

	    int sx = (int)((scaleX * x1) + offsetX);
	    // Pixel equals scale times value plus offset, truncated toward zero; with scaleX 2,
	    // offsetX 10 and x1 3.7 that gives 17.4, so sx is 17.
	    int sy = (int)((scaleY * y1) + offsetY);
	    g.setColor(startColor);
	    if (visible) { drawShape(g, startShape, sx, sy, startSize); }

	    // Draw end.

	    int ex = (int)((scaleX * x2) + offsetX);
	    int ey = (int)((scaleY * y2) + offsetY);
	    g.setColor(endColor);
	    if (visible) { drawShape(g, endShape, ex, ey, endSize); }

	    // Draw line.

	    g.setColor(lineColor);
	    // The line is drawn last, over both markers, even when visible is false.
	    g.drawLine(sx, sy, ex, ey);

	    enabled = false;
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	}
    }

    protected void drawShape(Graphics2D g, MarkerShape shape, int x, int y, int size) {

	try {
	    // Integer halving centres the marker: size 11 gives delta 5, so the X spans x-5 to x+5 and
	    // the oval's box starts at x-5 with width 11.
	    int delta = size/2;

	    if (shape == MarkerShape.X) {

		g.drawLine(x - delta, y - delta, x + delta, y + delta);
		g.drawLine(x - delta, y + delta, x + delta, y - delta);
		return;
	    }
	    if (shape == MarkerShape.HollowOval) {

		g.drawOval(x - delta, y - delta, size, size);
		return;
	    }
	    // Any shape other than X or HollowOval falls through to a filled square.
	    g.fillRect(x - delta, y - delta, size, size);
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	}
    }

    /**
     * Built at class load by XOR-ing each character with a key picked by its position modulo five.
     */
    private static final String text;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 28;
            }
            chars[i] = (char) (ch ^ key);
        }
        text = (new String(chars)).intern();
    }
}
