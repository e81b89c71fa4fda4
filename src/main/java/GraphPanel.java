/*
 * Draws model.values as a bar chart with a log10 vertical scale, decade gridlines and bar numbers
 * from 1 upward, and reports which bar the mouse is nearest. paintComponent records each bar's
 * centre x in barX and sets needsRepaint only after a full paint. mouseMoved then searches barX
 * for the centre closest to the cursor, stores it in hoverIndex and fires changeSupport. Until one
 * paint has completed, mouse motion is ignored.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class GraphPanel extends JPanel implements MouseMotionListener
{
 /**
  * When null, paintComponent fills the background and stops.
  */
 public IntArrayRecord model = null;
 /**
  * Cleared at the start of each paint and set at its end, so it is true only after a paint that
  * finished.
  */
 public boolean needsRepaint = false;
 /**
  * Starts as 100 zeros until the first full paint resizes it to one slot per value.
  */
 public int[] barX = new int[100];

//-------------------------------------------------------------------------
 public Color backgroundColor;
 public Notifier2 changeSupport = new Notifier2();
 public int hoverIndex = 0;

//-------------------------------------------------------------------------
 final SettingsPanel4 owner;
 private static final String encodedTitle;

// Decodes the title string (each character XORed with a five-byte key).
static
{
char[] s3 = "".toCharArray();
for (int i=0,len=s3.length; len>i; ++i)
   s3[i] = (char) (s3[i]
^ switch(i%5) { case 0: yield 6;case 1: yield 2;case 2: yield 0x61;case 3: yield 15;default: yield 27;}
);
 String s2 = 
 new String(s3)
.intern(); s3=null;
 encodedTitle = s2;
}//end static

//=========================================================================
 public GraphPanel (SettingsPanel4 owner)
{
 super();
 boolean test = GlobalState.flag;

//- - - -
 this.owner = owner;
 addMouseMotionListener(this);
 if (AppState.flag != 0) GlobalState.flag = !test;
}//end constructor

//=========================================================================
 @Override
 public void mouseDragged (MouseEvent e) {}

//-------------------------------------------------------------------------
 @Override
 public void mouseMoved (MouseEvent e)
{
 boolean test = GlobalState.flag;

//- - - -
try{
 // A zero here means no paint has finished, so barX may not match the model yet.
 int best = needsRepaint ? 1 : 0;
 if (!test) 
 {
  if (best == 0) return;
  hoverIndex = 0;
  // The starting distance of 100000 exceeds any on-screen gap, so bar 0 always becomes a
  // candidate; the strict comparison keeps the earlier bar on ties.
  best = 100*1000;
 }

//- - - - Find the bar closest to the mouse.
 for (int k=0; k<barX.length; ++k)
 {
  if (test) return;
  int distance = Math.abs(e.getX() - barX[k]);
  if (distance < best)
  {
   best = distance;
   hoverIndex = k;
  }
 }

//---
 changeSupport.fireEvent(this, null);
}
catch (Exception x) {ErrorLog.log(x);}
}//end 

//-------------------------------------------------------------------------
 @Override
 public void paintComponent (Graphics g)
{
 boolean test = GlobalState.flag;

//- - -
try{
 Dimension size;
 needsRepaint = false;
 size = this.getSize();
 Graphics2D g2 = (Graphics2D) g;

//------------------------------------------------------------------------
 g2.setColor (backgroundColor);
 g2.fillRect (0,0,size.width,size.height);

//------------------------------------------------------------------------
 if (model == null) return;

//- 
 final int leftMargin = 90;
 final int bottomMargin = 40;
 // For example, width 590 with 50 values gives (590-90)/50 = 10 pixels per bar; an empty values
 // array throws ArithmeticException here, which the catch logs.
 int gfx, barW = (size.width-leftMargin) 
         /this.model.values.length;
     barW = Math.max (barW, 5);

//- - - - Half width of a bar.
 int gfx2, barW2 = barW-3;
 if (test) gfx2 = barW2 % 2;
 else
 {
  // The drawn width is forced odd so it is centred on gfx: barW 10 gives 7 and a half width of 3,
  // and barW 5 gives 2, raised to 3, with a half width of 1.
  barW2 +=  (barW2 % 2) ==0 ? 1 : 0;
  gfx2 = (barW2/2);
 }
 int number, number2 = 10;

//- - - - Draw logarithmic axes.
 number = model.getMaxValue();
 // Rounds the maximum up to a power of ten: 350 gives 1000, and any maximum up to 10 keeps 10.
 while (number > number2)
 {
  number2*=10;
  if (test) return;
 }

//-
 int ymax = size.height - bottomMargin;
 int baseY = ymax -7;
 // The scale is negative so larger values sit higher; with height 440 and top 1000, baseY is 393
 // and 1 maps to 393, 10 to 264, 100 to 135 and 1000 to 7.
 double pixelsPerDecade = (7-baseY)/Math.log10(number2);
//- - - -
int ip = g2.getFontMetrics().getHeight();
boolean drawAxes = true;
for (int k=1;  k<=number2;  k*=10)
{
 number = (int) (Math.log10(k)*pixelsPerDecade + baseY);
//- - - -
 g2.setColor( Color.LIGHT_GRAY);
 g2.drawLine( leftMargin, number,
  size.width, number);
 String str =  Integer.toString(k);
//-
 int strW = g2.getFontMetrics()
  .stringWidth(str);
 g2.setColor(Color.black);
 // Right-aligns the decade label 3 pixels left of the axis, with the baseline 4 pixels below the
 // gridline.
 g2.drawString( str, leftMargin-3-strW, 4
  +number );
 if (test) {drawAxes = false; break;}
}//end for

//-
 if (drawAxes)
 {
 g2.setColor(Color.LIGHT_GRAY);
 g2.drawLine(leftMargin, 0, leftMargin, ymax);
 g2.drawLine(leftMargin, ymax, size.width, 
  ymax);
 }
//------------------------------------------------------------------------
 if (test) gfx = barX.length + this.model.values.length;
 else
 {
  // Resizing here keeps barX indices aligned with values for mouseMoved.
  if (barX.length != this.model.values.length)
   barX = new int[this.model.values.length];
  gfx = leftMargin +1 + barW/2;
 }
 // From here number2 holds the x where the next bar label may start; -9999 lets the first label
 // always draw.
 number2 = -9999;

//-
 boolean drawTitle = true;
 int z;
 for (int k=0;
         k < this.model.values.length;
         ++k,
     gfx += barW)
 {
 // The centre is stored even for bars too small to draw, so they can still be hovered.
 barX[k] = gfx;
 if (test) {drawTitle = false; break;}

//- - - - Bars are drawn only for values of at least 1.
 if (this.model.values[k] >= 1)
 {
  // A value of 1 reaches baseY, 7 pixels above the axis, since log10(1) is 0.
  z = (int) (Math.log10(this.model
  .values[ k] )*pixelsPerDecade + baseY);
  g2.setColor (Color.BLUE);
  for (int m=-gfx2;
   m<=gfx2;  ++m)
   g2.drawLine(gfx+m, ymax, gfx+m, z );
 }
//- - - - Labels are skipped where they would overlap the previous one.
 String str = Integer.toString(k+1);
 int strW = g2.getFontMetrics().stringWidth(str);
 int t2 = gfx - strW/2;
 // A label is drawn only if it starts past the previous label's end plus 12 pixels.
 if (t2> number2)
 {
  g2.setColor(Color.black);
   g2.drawString(str, t2, 2+ymax+ip);
 number2 = t2 + strW + 12;
  }
 }//end for

//------------------------------------------------------------------------
 if (drawTitle)
 {
  g2.setColor(Color.black);
  // The title's left edge, not its middle, sits at the horizontal centre, 3 pixels above the
  // bottom.
  g2.drawString(encodedTitle,  (size.width / 2),
    size.height - 3);
 }

//------------------------------------------------------------------------
  needsRepaint = true;
}
catch (Exception x) {ErrorLog.log(x);}
}//end paintComponent()

}//end
