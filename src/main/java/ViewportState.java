/*
 * Holds a component with its display scale, raised to at least 2, and index fields that start at
 * zero, for an owning ViewportPanel.
 */
import javax.swing.JComponent;

public class ViewportState 
{
    public double    scale = 100;

    public JComponent    component = null;

    public int    startIndex, endIndex, count;
	final ViewportPanel		owner;


public ViewportState(ViewportPanel owner, JComponent component, double scale)
{
	this.owner = owner;
    	// A scale of 1.5 becomes 2, while larger values pass through unchanged.
    	this.scale = Math.max(scale, 2);
    	this.component = component;
}
}
