import java.awt.Font;

public class Fonts {
    public static Font menuFont = new Font(Font.DIALOG, Font.PLAIN, 12);
}
