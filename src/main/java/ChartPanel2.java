/*
 * Draws a chart by having the Renderer build an image at the panel's current size from the stored
 * min and max bounds on every paint. Setters pass color and label to the renderer or store the
 * range, and any exception is handed to ErrorLog.log.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class ChartPanel2 extends JPanel {

	protected Renderer renderer = new Renderer();

	protected double minValue = 0;
	protected double maxValue = 100;

	public ChartPanel2() {
	}

	public void setColor(Color color) {
		try{
			// A null color keeps the current one, and no repaint follows a change.
			if (color == null) {
				return;
			}

			renderer.color = color;
		}catch(Exception e){ErrorLog.log(e);}
	}

	public void setLabel(String text) {
		try{
		renderer.setLabel(text);
	}catch(Exception e){ErrorLog.log(e);}
	}

	public void setRange(double min, double max) {
		try{
		this.minValue = min;
		this.maxValue = max;
		repaint();
	}catch(Exception e){ErrorLog.log(e);}
	}

	@Override
	public void paintComponent(Graphics g) {
		try{
		// Render the chart into an image the size of the panel
		Dimension size = getSize();
		Image image = renderer.render(size.width, size.height,
				minValue, maxValue);
		((Graphics2D) g).drawImage(image, 0, 0, null);
	}catch(Exception e){ErrorLog.log(e);}
	}
}
