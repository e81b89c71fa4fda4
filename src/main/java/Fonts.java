/*
 * Two shared plain Dialog fonts: 12-point for menus, 10-point for labels.
 */
import java.awt.Font;

public class Fonts {
    public static Font menuFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    public static Font labelFont = new Font(Font.DIALOG, Font.PLAIN, 10);
}
