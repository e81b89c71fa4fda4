import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a vertical value scale into an image of the given size: a line at the right edge with ticks and numbers from
 * the minimum at the top to the maximum at the bottom, in its colour, and its label at the top.
 */
public class Renderer {
    public Color color = Color.BLACK;
    protected String label = "";

    public void setLabel(String label) {
        this.label = label;
    }

    public BufferedImage render(int width, int height, double min, double max) {
        // At least 1x1, since BufferedImage rejects zero or negative sizes.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(color);
            g.setFont(Fonts.labelFont);
            int w = image.getWidth();
            int h = image.getHeight();
            drawEdge(g, w, h);
            double range = max - min;
            // An empty or inverted range draws only the edge and the label, which also avoids
            // dividing by zero.
            if (range > 0) {
                double step = ScaleFinder.findScale(range, 10);
                // Ticks start at the first multiple of step not below min. For example, min 3 and
                // step 2 give 4, 6 and so on up to max.
                for (double t = Math.ceil(min / step) * step; t <= max; t += step) {
                    // The fraction is 0 at min (top) and 1 at max (bottom).
                    drawTick(g, w, h, (t - min) / range, NumberFormatter.format(t, range, true));
                }
            }
            if (label != null) {
                g.drawString(label, 2, g.getFontMetrics().getAscent());
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            // Freed even when drawing fails. The image is returned in either case.
            g.dispose();
        }
        return image;
    }

    // the scale's line, at the right edge
    protected void drawEdge(Graphics2D g, int width, int height) {
        g.drawLine(width - 1, 0, width - 1, height - 1);
    }

    // a tick and its number at the fraction of the way from the top
    protected void drawTick(Graphics2D g, int width, int height, double fraction, String text) {
        int right = width - 1;
        // For example, a fraction of 0.5 with height 101 gives y = 50.
        int y = (int) (fraction * (height - 1));
        g.drawLine(right - 4, y, right, y);
        // The number is right-aligned 6 pixels left of the edge, with its baseline 4 below the
        // tick.
        g.drawString(text, right - 6 - g.getFontMetrics().stringWidth(text), y + 4);
    }
}
