/*
 * Draws a histogram of a ChartData's counts as blue bars above a labeled horizontal value axis,
 * inside a Swing panel. All drawing happens in paintComponent, which fills the background first.
 * It returns early when there is nothing to draw or the plot area is under 20 pixels in either
 * direction. Otherwise it scales bars by counts.length across and by maxCount upward, then places
 * ticks from minimum to maximum. Painting errors are caught and passed to ErrorLog instead of
 * leaving the paint call.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class BarChartPanel extends JPanel
{
	final PanelHost owner;

	protected ChartData data;
	public boolean fillBackground;

	public BarChartPanel(PanelHost owner, ChartData data)
	{
		this.owner = owner;

		this.data = new ChartData(this.owner);
		fillBackground = true;

		this.data = data;
	}

	protected void paintBackground(Graphics g)
	{
		try
		{
			Dimension window = getSize();
			Graphics2D g2 = (Graphics2D) g;

			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, window.width, window.height);
		}

		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Dimension window = getSize();
			Graphics2D g2 = (Graphics2D) g;

			// When fillBackground is false, paintBackground fills the panel white; otherwise the
			// panel is filled light gray here.
			if (!fillBackground)
			{
				paintBackground(g);
			}
			else
			{
				g2.setColor(Color.LIGHT_GRAY);
				g2.fillRect(0, 0, window.width, window.height);
			}

			if (data.maxCount <= 0)
				return;
				
		// Calculate extents

			int left = 100;
			// The plot area runs from x 100 to 30 px short of the right edge, and from y 20 to 50
			// px above the bottom; a 430 by 270 panel gives a 300 by 200 area.
			int right = window.width - 30;
			int width = right - left;

			if (width < 20)
				return;

			int top = 20;
			int bottom = window.height - 50;
			int height = bottom - top;

			if (height < 20)
				return;

			// Each bar gets an equal slot: width 300 and 10 counts give an xSpacing of 30, and
			// height 200 with maxCount 50 gives a ySpacing of 4, so a count of 25 is drawn 100 px
			// tall.
			double xSpacing = (double) width / data.counts.length;
			double ySpacing = (double) height / data.maxCount;

		// Draw bars

			g2.setColor(Color.BLUE);

			for (int bar = 0; bar < data.counts.length; ++bar)
			{
				if (data.counts[bar] > 0)
				{
					int x = left + (int) (bar * xSpacing);
					int barHeight = (int) (data.counts[bar] * ySpacing);
					int barTop = bottom - barHeight;

					// The width is one pixel more than the slot so that truncated x positions
					// leave no gaps between neighbouring bars.
					g2.fillRect(x, barTop, (int) (1.0 + xSpacing), barHeight);
				}
			}

		// Draw axis

			double range = data.maximum - data.minimum;

			// A range this small would make unitToScreen huge or infinite, so the axis is skipped,
			// while the bars stay drawn.
			if (range < 0.0001)
				return;

			double unitToScreen = (width - 1) / range;

			// Together these map a value v to left + (v - minimum) * unitToScreen, so minimum
			// lands at left and maximum at right - 1.
			double unitToScreenOffset = 0.0 - unitToScreen * data.minimum;

			double increment = ScaleFinder.findScale(range, 10);
			// The int cast truncates toward zero, so a minimum of 23 with an increment of 10
			// starts the ticks at 20.
			double tick = (int) (data.minimum / increment) * increment;

			g2.setFont(Fonts.labelFont);
			int textHeight = g2.getFontMetrics().getHeight();
			int y = bottom + 6;

			g2.setColor(Color.BLACK);
			g2.drawLine(left, bottom, right, bottom);

			int previousLabelRight = -99999;

			while (tick < data.maximum)
			{
				String label = NumberFormatter.format(tick, range, true);

				int x = left + (int) (tick * unitToScreen + unitToScreenOffset);

				g2.drawLine(x, bottom, x, y);

				int w = g2.getFontMetrics().stringWidth(label);
				int labelX = x - w / 2;

				// A label is drawn only if it starts more than 12 px past the right edge of the
				// last drawn label; tick marks are still drawn for skipped labels.
				if (labelX > previousLabelRight + 12)
				{
					previousLabelRight = x + w / 2;
					g2.drawString(label, labelX, y + textHeight);
				}

				tick += increment;
			}
		}

		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
