/*
 * Turns images into Swing icons and draws four coloured flag icons; each flag getter builds a
 * fresh 16 by 16 image on every call.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

/** Icons made from images, and the coloured flag icons. */
public class ImageUtil {
    public static ImageIcon createIcon(Image image) {
        return new ImageIcon(image);
    }

    public static ImageIcon getRedFlagIcon() {
        return createFlagIcon(Color.RED);
    }

    public static ImageIcon getGreenFlagIcon() {
        return createFlagIcon(Color.GREEN);
    }

    public static ImageIcon getYellowFlagIcon() {
        return createFlagIcon(Color.YELLOW);
    }

    public static ImageIcon getBlueFlagIcon() {
        return createFlagIcon(Color.BLUE);
    }

    // a 16x16 flag of the colour on a dark pole
    protected static ImageIcon createFlagIcon(Color color) {
        // ARGB keeps every pixel that is not painted below transparent, so only the pole and the
        // flag show.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(2, 1, 2, 15);
        g.setColor(color);
        // The pole covers x 2 to 3 and y 1 to 15; the flag covers x 4 to 13 and y 2 to 8, so it
        // starts at the pole's right edge.
        g.fillRect(4, 2, 10, 7);
        g.dispose();
        return new ImageIcon(image);
    }
}
