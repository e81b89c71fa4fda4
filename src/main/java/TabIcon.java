import java.awt.Image;

/** The picture shown for a tab. */
public class TabIcon {
    /**
     * Null until assigned, as a field with no initializer.
     */
    public Image Bitmap;
}
