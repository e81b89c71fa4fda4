/*
 * Holds a colour and an index for an owning PointMarkers, starting as black with index -9999.
 */
import java.awt.Color;

public class Swatch
{
    public int index;
    public Color color;
    
    protected Swatch(PointMarkers owner) { this.owner = owner; index = -9999; color = Color.black; }
    final PointMarkers owner;
}
