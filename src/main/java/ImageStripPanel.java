/*
 * Paints a horizontal row of icons from a CardTabPanel's tab list and fills a pink background
 * behind the selected one. During painting it also stores each icon's left and right bounds on its
 * IconEntry.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ImageStripPanel extends JPanel
{
	final CardTabPanel model;

	public ImageStripPanel(CardTabPanel model)
	{
		super();
		this.model = model;
	}
	
	@Override
	public void paintComponent (Graphics g)
	{
		try
		{
			Dimension dimension = this.getSize();
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(this.getBackground());
			g2.fillRect(0, 0, dimension.width, dimension.height);
			int offset = 0;
			int space = 5;
 
			int n = 0;
		
			while (true)
			{
				if (n >= this.model.tabs.size()) break;
		
				IconEntry icon = this.model.tabs.get(n);
				// Each bound reaches half the 5-pixel gap past the icon (integer 5/2 is 2), so at
				// offset 0 with tabHeight 20 the tab spans -2 to 23.
				icon.left = offset - (space / 2);
				icon.right = offset + this.model.tabHeight + (space / 2) + 1;
				
				if (n == this.model.selectedIndex)
				{
					g2.setColor(Color.PINK);
					g2.fillRect(offset, 0, this.model.tabHeight, dimension.height);		
				}
				g2.drawImage(icon.icon.getImage(), offset, 0, null);
		
				offset += model.tabHeight + space;

		
				n++;
			}
		}
		catch (Exception err)
		{
			ErrorLog.record(err);
		}
	}
}
