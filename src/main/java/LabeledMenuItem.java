import javax.swing.JMenuItem;

/**
 * menu item carrying a label and a checked flag
 */
public class LabeledMenuItem extends JMenuItem
{
	public LabeledMenuItem(String label)
	{
		this.label=label;
	}

	public boolean checked=false;
   
    public String label="";
    
	
}
