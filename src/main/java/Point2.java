/*
 * Holds a fill colour (black until set), label, visibility flag and order, owned by a LegendModel.
 */
import java.awt.Color;

public class Point2 {

    public Color fillColor;
    public String label;
    public boolean visible;
    public int order;
    final LegendModel owner;

    protected Point2(LegendModel owner) {
        this.owner = owner;
        fillColor = Color.BLACK;
    }

}
