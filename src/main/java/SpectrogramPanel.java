import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
* Renders a waterfall spectrogram.
*/

public class SpectrogramPanel extends JPanel
  implements MouseMotionListener, MouseListener {

  // Set once a paint has completed; mouse tracking waits for it.
  protected boolean needsRepaint = false;

  // Supply axes for the left and bottom sides of the view.
  protected Renderer leftAxis=new Renderer();
  protected FrequencyAxis bottomAxis=new FrequencyAxis();
  // Rendering target for the spectrum curve.
  protected BufferedImage pixelImage=null;

  // Rendering target for the magnitude bar plot.
  protected BufferedImage spectrumImage=null;

  // Rendering target for the waterfall.
  protected BufferedImage waterfallImage=null;

  // Provides access to spectrogram rendering data.
  protected ViewModel model = new ViewModel();

  // The series whose spectrum is shown.
  protected Model series;

  // Work vector for one column of magnitudes.
  protected float[] magnitudes = new float[2];

  ////////////////////////// Spectrogram control parameters. //////////////////////////

  // Sets the default duration and bandwidth to show on the plot.
  public float timeSpan = 120f;
  public float frequencyWidth = 16f;

  ////////////////////////// Spectrogram display parameters. //////////////////////////

  public boolean autoScale = true;

  // Set when the model holds freshly copied data.
  protected boolean dataReady = false;

  // Maps magnitudes to colors.
  protected ColorMap colorScale;

  // Results of the layout computation in paintComponent.
  protected int axisWidth = 0,
    leftMargin = 0,
    plotWidth = 0,
    topMargin = 0,
    plotHeight = 0,
    imageHeight = 0,
    spectrumOffsetY = 0,
    colorBarWidth = 0,
    waterfallWidth = 0,
    bottomMargin = 0;

  // Store scaling and offset parameters for the time axis.
  protected double minTime = 0,
    maxTime = 0,
    timeScale = 0,
    timeOffset = 0;

  // Store scaling and offset parameters for the frequency axis.
  protected double minFrequency = 0,
    maxFrequency = 0,
    frequencyScale = 0,
    frequencyOffset = 0;

  protected boolean hasCursor = false, cursorActive = false;
  protected int cursorX,cursorY;

  public SpectrogramPanel() {
    try {
      bottomAxis.setLabel("");

      int paletteResolution = 100;

      colorScale = new ColorMap(paletteResolution);

      // Black to green to yellow to red.
      int scaleIncrement = colorScale.size()/3;

      colorScale.setColor(0,Color.black);
      colorScale.setColor(scaleIncrement,Color.green);
      colorScale.setColor(2*scaleIncrement,Color.yellow);
      colorScale.setColor(paletteResolution-1,Color.red);

      // Blend the colors between the anchor entries.
      colorScale.interpolate(0,scaleIncrement);
      colorScale.interpolate(scaleIncrement,2*scaleIncrement);
      colorScale.interpolate(2*scaleIncrement, paletteResolution-1);

      addMouseMotionListener(this);
      addMouseListener(this);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public ViewModel getModel() { return model; }

  ////////////////////////////////////////////////// Graphics processing code.

  // Copies the latest spectrum column into the view model and schedules a repaint.
  public void updateSpectrum() { try {

    dataReady = false;

    Model m = series;

    if (m == null) return;
    // Check that we have data first.
    if (m.getNodeCount() < 1) return;
    SampleList sp = m.getNode(0).getValues();

    int fftTargetSize = sp.size();

    // Too little data to show.
    if (fftTargetSize < 10) {
      return;
    }

    // Reallocate the work vector when the spectrum size changes.
    if (magnitudes.length!=fftTargetSize) {
      magnitudes = new float[sp.size()];
    }

    // Copy out one column of the FFT data.
    sp.copyTo(magnitudes);

    model.setData(magnitudes,sp.getStart(),sp.getEnd());
    model.update();

    model.configure(timeSpan,frequencyWidth,autoScale);

    dataReady = true;
    repaint();

  } catch (Exception e) {
    ErrorLog.log(e);
  }
  } // updateSpectrum()

  // Update the spectrum model reference.
  public void setSeries(
    Model series) { try {
    this.series = series;

    updateSpectrum(); } catch (Exception e) { ErrorLog.log(e); }
  }

  @Override
  public void paintComponent(Graphics g) {
    try { needsRepaint = false;

      // No paint if there is nothing to paint.
      if (!model.isReady()) {
        return;
      }

      Dimension tempDim=this.getSize();

      Graphics2D graphics=(Graphics2D)g;

      // Width of the time axis.
      waterfallWidth=60;
      // Height of the frequency axis.
      bottomMargin=50;

      ////////////////////////// Elements of screen layout. //////////////////////////

      // Width of the magnitude bar plot.
      colorBarWidth=80;
      // Height of the spectrum trace.
      imageHeight=100;

      spectrumOffsetY=bottomMargin;

      leftMargin=waterfallWidth+colorBarWidth;
      plotWidth=tempDim.width-leftMargin;
      topMargin=imageHeight+bottomMargin;
      plotHeight=tempDim.height-topMargin;

      // Just quit running when the plot is too small.
      if (plotHeight<20||plotWidth<20) return;

      ////////////////////////// Value Range and Domain //////////////////////////

      float[][] spectrgram = model.getSpectrogram();

      float nyquist = 1/(0.002f*model.getTimeStep());

      double frequencyResolution = model.getFrequencyStep();
      int maximumFrequency = (int)(0.5+
        nyquist/frequencyResolution);

      // Bins are centred on their frequencies.
      minFrequency = 0d-0.5*frequencyResolution;
      maxFrequency = minFrequency+frequencyResolution*maximumFrequency;
      double frequencyRange = maxFrequency-minFrequency;
      frequencyScale = plotWidth/frequencyRange;
      frequencyOffset = 0d-minFrequency*frequencyScale;

      double timeResolution = model.getTimeStep();
      minTime = 0d-0.5*timeResolution;
      maxTime = minTime+timeResolution*model.getTotals().length;
      double timeRange = maxTime-minTime;
      timeScale = plotHeight/timeRange;
      timeOffset = 0d-minTime*timeScale;

      ////////////////////////// Draw and present frequency domain data. //////////////////////////

      if (pixelImage==null)
        pixelImage=new BufferedImage(plotWidth,imageHeight,BufferedImage.TYPE_INT_ARGB);

      // Reallocate whenever the plot size changes.
      if (pixelImage.getWidth()!=plotWidth||pixelImage.getHeight()!=imageHeight) {
        pixelImage=new BufferedImage(plotWidth,imageHeight,BufferedImage.TYPE_INT_ARGB);
      }

      Graphics2D pixGC=pixelImage.createGraphics();

      pixGC.setColor(Color.LIGHT_GRAY);

      pixGC.fillRect(0,0,plotWidth,imageHeight);

      // Draw the spectrum of the time row under the cursor.
      if (cursorActive) {
        int timeColumnIndex = Math.max(0,(int)(0.5+(cursorY-timeOffset)/timeScale/timeResolution));
        timeColumnIndex = Math.min(spectrgram.length-1,timeColumnIndex);
        double maxScale = (double)imageHeight/
          model.getMaximum();

        pixGC.setColor(Color.DARK_GRAY);

        for (int frequencyIndex = 1; frequencyIndex<maximumFrequency; frequencyIndex++) {
          double fx1 = (frequencyIndex-1)*frequencyResolution;
          double fx2 = frequencyIndex*frequencyResolution;
          int px1 = (int)(fx1*frequencyScale+frequencyOffset);
          int py1 = imageHeight-(int)(spectrgram[timeColumnIndex][frequencyIndex-1]*maxScale);
          int px2 = (int)(fx2*frequencyScale+frequencyOffset);
          int py2 = imageHeight-(int)(spectrgram[timeColumnIndex][frequencyIndex]*maxScale);

          pixGC.drawLine(px1,py1,px2,py2);
        }

        pixGC.setColor(Color.RED);
        for (int frequencyIndex = 0; frequencyIndex<maximumFrequency; frequencyIndex++) {
          double fx = frequencyIndex*frequencyResolution;
          int px = (int)(fx*frequencyScale+frequencyOffset);
          int py = imageHeight-(int)(spectrgram[timeColumnIndex][frequencyIndex]*maxScale);
          pixGC.fillOval(px-2,py-2, 5,5);
        }
      }

      pixGC.dispose();
      graphics.drawImage(pixelImage,leftMargin,spectrumOffsetY,null);

      ////////////////////////// Axes display and rendering. //////////////////////////

      Image hScale=bottomAxis.render(plotWidth,bottomMargin,minFrequency,maxFrequency);
      graphics.drawImage(hScale,leftMargin,0,null);

      ////////////////////////// Rendering of the left margin scale (time axis). //////////////////////////

      BufferedImage vScale=leftAxis.render(waterfallWidth,plotHeight,minTime,maxTime);
      graphics.drawImage(vScale,0,topMargin,null);

      ////////////////////////// Spectrogram and color bar display. //////////////////////////

      if (waterfallImage==null)
        waterfallImage=new BufferedImage(plotWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);
      if (waterfallImage.getWidth()!=plotWidth||waterfallImage.getHeight()!=plotHeight)
        waterfallImage=new BufferedImage(plotWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);

      // Scale the palette to the current maximum.
      float localMaxScale=Math.max(0.00001f,model.getMaximum());
      colorScale.setRange(0d,localMaxScale+1e-6f);

      double rowHeight=plotHeight/(double)model.getTotals().length;
      double colWidth=plotWidth/(double)maximumFrequency;

      Graphics2D wfGC=waterfallImage.createGraphics();

      for (int timeIndex = 0; timeIndex<spectrgram.length;
        timeIndex++) { int pixelY = (int)(timeIndex*rowHeight);

        for (int frequencyIndex = 0; frequencyIndex<maximumFrequency; frequencyIndex++) { int pixelX = (int)(frequencyIndex*colWidth);

          float amplitude = spectrgram[timeIndex][frequencyIndex];

          Color color=colorScale.getColor(amplitude);

          wfGC.setColor(color);
          wfGC.fillRect(pixelX,pixelY,(int)colWidth+1,(int)rowHeight+1);
        }
      }

      wfGC.dispose();
      graphics.drawImage(waterfallImage,leftMargin,topMargin,null);

      ////////////////////////// Design & Render Magnitude bar plot. //////////////////////////

      if (spectrumImage==null)
        spectrumImage=new BufferedImage(colorBarWidth,plotHeight,
          BufferedImage.TYPE_INT_ARGB);
      if (spectrumImage.getWidth()!=colorBarWidth||spectrumImage.getHeight()!=plotHeight)
        spectrumImage=new BufferedImage(colorBarWidth,plotHeight,
          BufferedImage.TYPE_INT_ARGB);

      float[] totals = model.getTotals();

      // Find largest absolute value to avoid clipping.
      float extreme = 1.0e-6f;

      for (int i = 0; i<totals.length; i++) {
        extreme = Math.max(
          extreme,Math.abs(totals[i]));
      }

      float scale = (float)((0.5)*(double)colorBarWidth/extreme);

      Graphics2D spectrumBuffer=spectrumImage.createGraphics();

      spectrumBuffer.setColor(Color.white);
      spectrumBuffer.fillRect(0,0,colorBarWidth,plotHeight);

      spectrumBuffer.setColor(Color.black);

      // The curve is centred horizontally.
      int scaleCentre=colorBarWidth/2;

      int y1 = 0,y2 = 0,px1 = 0,px2 = 0;

      for (int i = 1; i<totals.length; i++) {
        y1 = (int)((float)(i-1)*rowHeight);
        y2 = (int)((float)(i)*rowHeight);
        px1 = scaleCentre+(int)(totals[i-1]*scale);
        px2 = scaleCentre+(int)(totals[i]*scale);

        spectrumBuffer.drawLine(px1,y1,px2,y2);
      }

      spectrumBuffer.dispose();
      graphics.drawImage(spectrumImage,waterfallWidth,topMargin,null);

      needsRepaint = true;
    } catch (Exception e) {
    ErrorLog.log(e);
    }
  } // paintComponent()

  @Override
  public void mouseDragged(MouseEvent evt) { }

  static public int instanceCount = 0;

  @Override
  public void mouseMoved(MouseEvent evt) { try {
    cursorActive=false;
    if (!needsRepaint) return;

    // Only track the mouse over the plotted portion of the chart.
    int x = evt.getX(),
      y = evt.getY();

    if (x<leftMargin) return;
    if (y<topMargin) return;

    cursorX = x-leftMargin;
    cursorY = y-topMargin;
    cursorActive = true;

    repaint();
  } catch (Exception e) {
    ErrorLog.log(e);
  }
  }

  @Override
  public void mouseClicked(MouseEvent evt) { }

  // Focus on this element when the pointer enters the region:
  @Override
  public void mouseEntered(MouseEvent evt) { try {
    this.requestFocus();
  } catch (Exception e) {
    ErrorLog.log(e);
  }
  }

  @Override
  public void mouseExited(MouseEvent evt) { }
  @Override
  public void mousePressed(MouseEvent evt) { }
  @Override
  public void mouseReleased(MouseEvent evt) { }
} // End of class SpectrogramPanel
