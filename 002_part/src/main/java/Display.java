import java.awt.Graphics;

/**
 * A plot on screen: a viewport that shows the layers of its canvas over its background colour, painted again at its
 * size whenever that changes.
 */
public class Display extends Viewport {
    protected final Plot canvas = new Plot(this, new ColorMap(30));

    // downward: y grows down the screen, as depths do; otherwise up, as elevations and northings do
    public Display(boolean downward) {
        setLayer(downward ? Layer.Normal : Layer.Inverted);
        setOpaque(true);
    }

    public Plot getCanvas() {
        return canvas;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (canvas.image == null || canvas.image.getWidth() != getWidth() || canvas.image.getHeight() != getHeight()) {
            canvas.flush();
        }
        g.drawImage(canvas.image, 0, 0, null);
    }
}
