/*
 * Holds shared strokes, from 0.5 to 4 pixels wide; the line and point strokes use round caps and
 * joins. lighten() moves each colour channel halfway to 255 using integer division. For example,
 * (255, 0, 0) becomes (255, 127, 127).
 */
import java.awt.BasicStroke;
import java.awt.Color;

/** The strokes the plot layers draw with. */
public class StrokeStyles {
    public static final BasicStroke hairlineStroke = new BasicStroke(0.5f);
    public static final BasicStroke thinStroke = new BasicStroke(1f);
    public static final BasicStroke normal = new BasicStroke(1.5f);
    public static final BasicStroke mediumStroke = new BasicStroke(2f);
    public static final BasicStroke lineStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final BasicStroke pointStroke = new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final BasicStroke thickStroke = new BasicStroke(4f);

    // the colour halfway to white
    public static Color lighten(Color color) {
        return new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2);
    }
}
