/*
 * Shared constant colours; shadow and overlay are both black at alpha 0x64, and lightGrey and
 * paleGrey have the same RGB.
 */
import java.awt.Color;

public class Palette {

    public static final Color white = new Color(0xff, 0xff, 0xff);
    public static final Color lightGrey = new Color(0xde, 0xde, 0xde);
    public static final Color shadow = new Color(0x00, 0x00, 0x00, 0x64);
    public static final Color overlay = new Color(0x00, 0x00, 0x00, 0x64);
    public static final Color paleGrey = new Color(0xde, 0xde, 0xde);
    public static final Color errorRed = new Color(0xff, 0x80, 0x80);
    public static final Color grey = new Color(0xbc, 0xbc, 0xbc);
}
