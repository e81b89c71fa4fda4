/*
 * Changes the fonts and foreground colours of Swing components: a size step, a style or a colour,
 * optionally pushed down a whole container tree.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import javax.swing.JComponent;

/** Font and colour settings applied to components. */
public class Flags {
    /**
     * Adds delta to the point size and keeps the family and style, so 12 with delta 2 gives 14; a
     * component with no font is left alone.
     */
    public static void adjustFontSize(JComponent component, int delta) {
        Font font = component.getFont();
        if (font != null) {
            component.setFont(font.deriveFont(font.getSize2D() + delta));
        }
    }

    /**
     * Replaces the font's style, for example with Font.BOLD, and keeps its family and size.
     */
    public static void apply(JComponent component, int style) {
        Font font = component.getFont();
        if (font != null) {
            component.setFont(font.deriveFont(style));
        }
    }

    /**
     * Only JComponents are resized, and a null colour keeps the foreground; with recursive set,
     * the same delta and colour reach every nested child.
     */
    public static void configure(Component component, int delta, Color color, boolean recursive) {
        if (component instanceof JComponent) {
            adjustFontSize((JComponent) component, delta);
        }
        if (color != null) {
            component.setForeground(color);
        }
        if (recursive && component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                configure(child, delta, color, true);
            }
        }
    }

    public static boolean abort;
}
