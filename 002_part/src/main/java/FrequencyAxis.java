import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The horizontal form of Renderer's scale: a line along the bottom edge of the image with ticks and numbers from the
 * minimum at the left to the maximum at the right, in its colour, and its label at the top left.
 */
public class FrequencyAxis extends Renderer {
    @Override
    public BufferedImage render(int width, int height, double min, double max) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(color);
            g.setFont(Fonts.labelFont);
            int bottom = image.getHeight() - 1;
            g.drawLine(0, bottom, image.getWidth() - 1, bottom);
            double range = max - min;
            if (range > 0) {
                double step = ScaleFinder.findScale(range, 10);
                for (double f = Math.ceil(min / step) * step; f <= max; f += step) {
                    int x = (int) ((f - min) / range * (image.getWidth() - 1));
                    String text = NumberFormatter.format(f, range, true);
                    g.drawLine(x, bottom - 4, x, bottom);
                    g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, bottom - 6);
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
