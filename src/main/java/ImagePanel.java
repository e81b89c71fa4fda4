/*
 * Displays one BufferedImage on a pale yellow background, centering it along each axis where the
 * panel is larger than the image. The image can be loaded from a path, set directly or cleared;
 * each of these stores the new image and requests a repaint, and paintComponent draws whatever is
 * stored at that moment.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
    /**
     * Null means only the background is painted.
     */
    protected BufferedImage image;

    protected Color     background;

    public ImagePanel()
    {
        background = new Color(0xFF, 0xFF, 0xC8);
    }

    public void loadImage(String path)
    {
        try
        {
            // Cleared first, so a missing file or a failed read leaves the panel blank rather than
            // showing the previous image.
            image = null;

            File imageFile = new File(path);

            // With Viewport.flag nonzero the method returns with the image cleared and no repaint
            // requested.
            if (Viewport.flag != 0) {
                return;
            }

            // ImageIO.read returns null when no registered reader handles the file, which then
            // paints as no image.
            if (imageFile.exists())
                image = ImageIO.read(imageFile);
            
            repaint();
        }
        catch (Exception exception)
        {
            ErrorLog.log( exception);
        }
    }

    public void setImage(BufferedImage newImage)
    {
        try
        {
            image = newImage;
            
            repaint();
        }
        catch (Exception exception)
        {
            ErrorLog.log( exception);
        }
    }

    public void clearImage()
    {
        try
        {
            image = null;
            
            repaint();
        }
        catch (Exception exception)
        {
            ErrorLog.log( exception);
        }
    }

    @Override
    public void paintComponent(Graphics graphicsContext)
    {
        int flag = Viewport.flag;

        try
        {
            Graphics2D g2 = (Graphics2D) graphicsContext;
            int x = 0, y = 0, paneWidth = getSize().width, paneHeight = getSize().height, imageWidth, imageHeight;

            g2.setColor(background);
            // The whole panel is filled on every paint, covering earlier output before the image
            // is drawn.
            g2.fillRect(0, 0, paneWidth, paneHeight);

            if (image != null)
            {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                // An axis is centered only when the panel exceeds the image there; otherwise its
                // offset stays 0 and the image is pinned to that edge and clipped. Example: a
                // panel 500 wide and an image 300 wide give x = 100.
                if (flag == 0)
                    if (paneWidth > imageWidth) x = (paneWidth - imageWidth) / 2;
                if (flag == 0)
                    if (paneHeight > imageHeight) y = (paneHeight - imageHeight) / 2;
                // With the flag set only the background is painted.
                if (flag != 0) {
                    return;
                }
                g2.drawImage(image, x, y, null);
            }
        }
        catch (Exception exception) {
            ErrorLog.log( exception);
        }
    }
}
