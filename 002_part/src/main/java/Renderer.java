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
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(color);
            g.setFont(Fonts.labelFont);
            int right = image.getWidth() - 1;
            g.drawLine(right, 0, right, image.getHeight() - 1);
            double range = max - min;
            if (range > 0) {
                double step = ScaleFinder.findScale(range, 10);
                for (double t = Math.ceil(min / step) * step; t <= max; t += step) {
                    int y = (int) ((t - min) / range * (image.getHeight() - 1));
                    String text = NumberFormatter.format(t, range, true);
                    g.drawLine(right - 4, y, right, y);
                    g.drawString(text, right - 6 - g.getFontMetrics().stringWidth(text), y + 4);
                }
            }
            if (label != null) {
                g.drawString(label, 2, g.getFontMetrics().getAscent());
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            g.dispose();
        }
        return image;
    }
}
