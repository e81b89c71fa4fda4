import java.awt.Color;

/**
 * Holds an item and the color assigned to it.
 */
public class ColorSetting
{
	public ColorItem item;
	public Color color;
	
         final  Debug2 owner;
        protected ColorSetting(Debug2 parent)
        {
            owner = parent;
            
 
    		item = null;
    		color = Color.RED;
        }
}
