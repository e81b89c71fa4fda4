import java.awt.Graphics2D;

/**
 * The horizontal form of Renderer's scale: a line along the bottom edge of the image with ticks and numbers from the
 * minimum at the left to the maximum at the right, in its colour, and its label at the top left.
 */
public class FrequencyAxis extends Renderer {
    @Override
    protected void drawEdge(Graphics2D g, int width, int height) {
        g.drawLine(0, height - 1, width - 1, height - 1);
    }

    @Override
    protected void drawTick(Graphics2D g, int width, int height, double fraction, String text) {
        int bottom = height - 1;
        // Fraction 0 maps to x 0 and fraction 1 to width - 1, so both end ticks stay inside the
        // image.
        int x = (int) (fraction * (width - 1));
        g.drawLine(x, bottom - 4, x, bottom);
        // The number is centred on its tick and sits just above it.
        g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, bottom - 6);
    }
}
