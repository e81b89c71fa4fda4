/*
 * Plain record of an icon, label, component, node and two ints, tied to its owning CardTabPanel.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class IconEntry
{
    final CardTabPanel owner;
    public int right, left;
    public JComponent component;
    public TabIcon node;
    public String label;
    public ImageIcon icon;
    
    public IconEntry(CardTabPanel owner)
    {
        this.owner = owner;
    }
}
