/*
 * Draws a bar chart of a ColorMap series: one bar per index, each colored by the series. A value
 * axis runs down the left, and a tick-labelled x axis below spans the series' min to max value.
 * paintComponent draws the linear form itself, or hands off to drawLogChart when linearScale is
 * false. setSeries and refresh both trigger a repaint. Both paths clear to white and stop early
 * when there is no series, when the peak is not positive, or when the panel is too small.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/** Displays a log or linear chart on screen. */


public class LogChartPanel extends JPanel 
{
	/**
	 * Data drawn by both paint paths; while null, only the white background is painted.
	 */
	protected ColorMap series;
	public boolean linearScale = true; //false draws the chart on a log scale
	/** The color theme for the plot. */
	final ChartTheme palette;

	public LogChartPanel(ChartTheme palette)
	{
		super();
		this.palette = palette;
	}

	public void refresh()
	{
		try
		{
			this.repaint();
		}
		catch (Exception e)
		{
			ErrorLog.record(e);
		}
	}

	public void setSeries(ColorMap series)
	{
		this.series = series;
		this.repaint();
	}

	/**
	 * Bars rise from baseline y1 in proportion to log10 of their value, against decade gridlines
	 * from 1 up to the first power of ten at or above the peak.
	 */
	protected void drawLogChart(Graphics g)
	{
		try
		{
			Dimension dimension = this.getSize();

			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, dimension.width, dimension.height);
			if (this.series == null) return;
			int maxValue = this.series.peakValue();
			int count = this.series.size();
			if (maxValue <= 0) return;

			int x0 = 80;
			int x1 = dimension.width - 15;
			int dx = x1 - x0;
			if (dx < 20) return;
			int y1 = dimension.height - 30;
			int y0 = y1 - 10;
			int range = y0 - 10;
			if (range < 20) return;
			// Each index gets an equal share of the plot width; bars are drawn one pixel wider
			// than that share so truncation leaves no gaps between them.
			double dx2 = (double)dx / (double)count;

			// Finds the smallest power of ten, starting at 10, that is not below the peak: a peak
			// of 250 gives 1000, while a peak of 5 stays at 10.
			int magnitude = 10;      
			while (magnitude < maxValue) 
			{
				magnitude *= 10;
			}
			// log10(1) is 0, so scale is -range/log10(magnitude), which is negative because screen
			// y grows downward; with range 100 and magnitude 1000, scale is about -33.3 and offset
			// equals y0.
			double scale = (double)range / (Math.log10(1.0) - Math.log10(magnitude)); 
			double offset = y0 - scale * Math.log10(1.0);

			g2.setColor(Color.BLUE);
			for (int i = 0; i < count; i++)
			{
				int n = this.series.valueAt(i);
				// Values below 1 are skipped because log10 is negative there and undefined at 0.
				if (n < 1) continue;

				g2.setColor(this.series.colorAt(i));
					int x = x0 + (int)(i * dx2);
					int y = (int)((Math.log10(n) * scale) + offset);
					g2.fillRect(x, y, (int)(1.0 + dx2), y1 - y);
			}


			double f0 = this.series.minValue(); 
			double f1 = this.series.maxValue();
			double fRange = f1 - f0;       
			// A near-zero value span would make scaleX divide by almost nothing, so the axes are
			// skipped and only the bars remain.
			if (fRange < 0.0001) return;
			g2.setFont(Fonts.labelFont);
			int textHeight = g2.getFontMetrics().getHeight();

			g2.setColor(Color.BLACK);
			// Draws one gridline and label per decade (1, 10, 100, up to magnitude), using the
			// same scale and offset as the bars.
			for (double j = 1.0; j <= magnitude; j *= 10.0)
			{
				int y = (int)((Math.log10(j) * scale) + offset);
				g2.drawLine(x0, y, x1, y);
				String label = NumberFormatter.format(j, fRange, true);
				g2.drawString(label, 
					x0 - g2.getFontMetrics().stringWidth(label) - 3, 
					y + (textHeight / 2));
			}

			// Maps values f0..f1 onto 0..dx-1 pixels right of x0; for example, f0 10, f1 20 and dx
			// 201 give scaleX 20 and offsetX -200, so value 15 lands at x0+100.
			double scaleX = (double)(dx - 1) / (f1 - f0);
			double offsetX = 0 - (scaleX * f0);
			double seg = ScaleFinder.findScale(fRange, 10);
			// Truncates f0/seg toward zero and multiplies back, so ticks fall on multiples of the
			// step and may start left of f0.
			double scaleLimit = seg * (int)(f0 / seg);
			//tick marks hang below the x axis
			int baseTop = y1;
			int baseBottom = y1 + 6;
			g2.drawLine(x0, y1, x1, y1);


			// Tracks the right edge of the last drawn label; a new label is drawn only if it
			// starts more than 12 pixels beyond that edge, so crowded ticks keep their mark but
			// lose their text.
			int lastXEnd = -99999;
			for (double i = scaleLimit; i < f1; i += seg)
			{
				g2.setColor(Color.BLACK);
				String label = NumberFormatter.format(i, fRange, true);
				int x = x0 + (int)(scaleX * i + offsetX);    
				g2.drawLine(x, baseTop, x, baseBottom);
				int textWidth = g2.getFontMetrics().stringWidth(label);
				int xStart = x - (textWidth / 2);
				if (xStart > lastXEnd + 12)
				{
					lastXEnd = x + (textWidth / 2);
					g2.drawString(label, xStart, baseBottom + textHeight);
				}
				g2.setColor(this.palette.gridColor);
				// Each tick also gets a full-height vertical gridline in the theme color, drawn
				// after the black tick and label.
				g2.drawLine(x, y1, x, 0);
			}
		}
		catch (Exception err)
		{
			ErrorLog.record(err);
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Dimension dimension = this.getSize();

			Graphics2D g2 = (Graphics2D)g;
			// The log path does all of its own drawing, including the white background, so this
			// method returns right after calling it.
			if (!this.linearScale) 
			{
				this.drawLogChart(g);
				return;
			}
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, dimension.width, dimension.height);
			if (this.series == null) return;

			int maxValue = this.series.peakValue();
			int count = this.series.size();

			if (maxValue <= 0) return;
			int x0 = 80;
			int x1 = dimension.width - 15;
			int dx = x1 - x0;
			if (dx < 20) return;
			int y1 = dimension.height - 30;
			// Unlike drawLogChart's y0, there is no 10-pixel gap above the baseline, so bars and
			// scaling start from y1.
			int range = y1 - 10;
			if (range < 20) return;
			double dx2 = (double)dx / (double)count;
			// Pixels per unit of value, chosen so the peak bar stops 10 pixels below the top; a
			// range of 200 with a peak of 50 gives 4 pixels per unit.
			double mult = (double)range / (double)maxValue;

			g2.setColor(Color.BLUE);
			for (int i = 0; i < count; i++)
			{
				int n = this.series.valueAt(i);
				if (n > 0)
				{
					g2.setColor(this.series.colorAt(i));
					int x = x0 + (int)(i * dx2);
					int y = (int)(n * mult);
					g2.fillRect(x, y1 - y, (int)(1.0 + dx2), y);
				}
			}


			double f0 = this.series.minValue(); 
			double f1 = this.series.maxValue();
			double fRange = f1 - f0;
			if (fRange < 0.0001) return;
			// The value-axis step comes from the peak, while the labels are still formatted
			// against the x span fRange.
			double seg = ScaleFinder.findScale(maxValue, 10);
			g2.setFont(Fonts.labelFont);
			int textHeight = g2.getFontMetrics().getHeight();

			g2.setColor(Color.BLACK);
			// Gridlines start one step above zero and stop below the peak, so neither the baseline
			// nor the peak height gets a line.
			for (double i = seg; i < maxValue; i += seg)
			{
				int y = (int)(y1 - i * mult);
				g2.drawLine(x0, y, x1, y);
				String label = NumberFormatter.format(i, fRange, true);
				g2.drawString(label, 
					x0 - g2.getFontMetrics().stringWidth(label) - 3, 
					y + (textHeight / 2));
			}

			double scaleX = (double)(dx - 1) / (f1 - f0);
			double offsetX = 0 - (scaleX * f0);
			double seg1 = ScaleFinder.findScale(fRange, 10);
			double scaleLimit = seg1 * (int)(f0 / seg1);
			int baseTop = y1;
			int baseBottom = y1 + 6;
			g2.drawLine(x0, y1, x1, y1);

			int lastXEnd = -99999;
			// every other step of the scale gets a tick
			for (double i = scaleLimit; i < f1; i = i + seg1 + seg1)
			{
				g2.setColor(Color.BLACK);
				String label = NumberFormatter.format(i, fRange, true);
				int x = x0 + (int)(scaleX * i + offsetX);    
				g2.drawLine(x, baseTop, x, baseBottom);
				int textWidth = g2.getFontMetrics().stringWidth(label);
				int xStart = x - (textWidth / 2);
				if (xStart > lastXEnd + 12)
				{
					lastXEnd = x + (textWidth / 2);
					g2.drawString(label, xStart, baseBottom + textHeight);
				}
				g2.setColor(this.palette.gridColor);
				g2.drawLine(x, y1, x, 0);
			}
		}
		catch (Exception err)
		{
			ErrorLog.record(err);
		}
	}
}
