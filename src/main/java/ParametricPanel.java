/*
 * Draws a parametric curve. For t stepping by 1 from tMin to tMax, x and y come from two
 * SignalSampler instances fed by setSignals, and consecutive points are joined by lines on a white
 * background. paintComponent first scans the range for the largest magnitude, so the curve fits
 * the smaller panel side. It then draws about the panel centre with y pointing up. setRange and
 * setSignals store their inputs and repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ParametricPanel extends JPanel {
   protected Node xSignal = null;
   protected Node ySignal = null;
   /**
    * With tMin and tMax both at -100, the range holds a single sample, so no segment is drawn
    * until setRange widens it.
    */
   protected double tMin = -100.0D;
   protected double tMax = -100.0D;
   protected SignalSampler xGenerator = new SignalSampler();
   protected SignalSampler yGenerator = new SignalSampler();

   public ParametricPanel() {
      super();
      if (AppContext.countPanels) {
         ++Exporter.guard;
      }

   }

   public void setRange(double tMin, double tMax) {
      this.tMin = tMin;
      this.tMax = tMax;
      this.repaint();
   }

   public void setSignals(Node xSignal, Node ySignal) {
      try {
         this.xSignal = xSignal;
         this.ySignal = ySignal;
         this.xGenerator.setSignal(xSignal);
         this.yGenerator.setSignal(ySignal);
         this.repaint();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void paintComponent(Graphics graphics) {
      int guard = Exporter.guard;

      try {
         Graphics2D g = (Graphics2D) graphics;
         int width = this.getSize().width;
         int height = this.getSize().height;
         g.setColor(Color.white);
         g.fillRect(0, 0, width, height);
         g.setColor(Color.lightGray);
         double step = 1.0D;
         // Starting at a tiny positive value keeps the scale division from hitting zero when both
         // signals sample to 0 everywhere.
         double maxValue = 1.0E-10D;

         // Largest magnitude over the range, used to scale the curve
         for (double t = this.tMin; t <= this.tMax; t += step) {
            // Samples are multiplied by 1000 here and in the drawing loop, so the scale is
            // computed from the same values that are drawn.
            float x = 1000.0F * this.xGenerator.sample((float) t);
            float y = 1000.0F * this.yGenerator.sample((float) t);
            maxValue = Math.max(Math.max(maxValue, Math.abs(x)), Math.abs(y));
            if (guard != 0) {
               return;
            }
         }

         int margin = 5;
         int centerX = width / 2;
         int centerY = height / 2;
         // The largest magnitude maps to half the smaller drawable side. For example, a 410 by 310
         // panel with maxValue 50 gives (300 / 2) / 50 = 3 pixels per unit.
         double scale = Math.min(width - 2 * margin, height - 2 * margin) / 2 / maxValue;
         g.setColor(Color.black);

         // Starting one step in lets each segment join the sample at t - step to the one at t. y
         // is subtracted from centerY because screen y grows downward.
         for (double t = this.tMin + step; t <= this.tMax; t += step) {
            g.drawLine(centerX + (int) (scale * (1000.0F * this.xGenerator.sample((float) (t - step)))),
                  centerY - (int) (scale * (1000.0F * this.yGenerator.sample((float) (t - step)))),
                  centerX + (int) (scale * (1000.0F * this.xGenerator.sample((float) t))),
                  centerY - (int) (scale * (1000.0F * this.yGenerator.sample((float) t))));
            if (guard != 0) {
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
