/*
 * Draws a gauge: a background fill, a full disc in arcColor, and over it a pie wedge in fillColor
 * that is centred on startAngle and is sweepAngle degrees wide, with an optional second wedge on
 * the opposite side. The public fields are read on every repaint, so a change to them shows at the
 * next paint, and errors raised while painting go to ErrorLog.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class ArcGaugePanel extends JPanel //arc aka gauge
  { public double startAngle = 0;
    public double sweepAngle = 45;
    public Color backgroundColor = Color.LIGHT_GRAY;
    public Color arcColor = Color.RED;
    public Color fillColor = Color.GREEN;
    public boolean mirrored = false;
    
    final GaugeModel owner;
    
    protected ArcGaugePanel(GaugeModel owner)
      { super(); this.owner = owner; }
      
    @Override
    public void paintComponent(Graphics graphics)
      {
        try {
        Dimension size = getSize();
        
        Graphics2D graphics2 = (Graphics2D) graphics;
        
        graphics2.setColor(backgroundColor);
        graphics2.fillRect(0, 0, size.width, size.height);
        
        int centerX = size.width / 2;
        int centerY = size.height / 2;
        
        // The disc is centred and fits the smaller dimension with a 5-pixel margin: a 200x100
        // panel gives centre (100, 50), radius 45 and a 90x90 bounding box at (55, 5).
        int radius = Math.min(centerX, centerY) - 5;
        
        graphics2.setColor(arcColor);
        
        graphics2.fillOval(centerX - radius, centerY - radius, radius * 2, radius * 2);
        
        graphics2.setColor(fillColor);
        
        // Subtracting half the sweep centres the wedge on startAngle. Java2D counts angles
        // counterclockwise from three o'clock, so the defaults of 0 and 45 span -22.5 to 22.5
        // degrees.
        Arc2D arc = new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2,
          startAngle - (sweepAngle / 2), sweepAngle, Arc2D.PIE);
          
        graphics2.fill(arc);
        
        if (mirrored)
          { arc = new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2,
              180 + startAngle - (sweepAngle / 2), sweepAngle, Arc2D.PIE);

            graphics2.fill(arc); } }
              
        catch (Exception error) { ErrorLog.log(error); } 
      }
  }
