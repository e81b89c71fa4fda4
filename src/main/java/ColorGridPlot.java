/*
 * Builds a colored cross-section along a straight line from point and profile tables, then paints
 * it and reports its extents through the Selector methods. computeGrid must run first. It fills
 * xGrid with velocities and yGrid with layer boundaries for every sample, records per-layer minima
 * and maxima and the padded plot limits, and sets ready only on success. applyStyle, mergeRange
 * and applyRange do nothing while ready is false, and otherwise read the grids and limits that
 * computeGrid left behind.
 */
import java.awt.Color;
import java.awt.Graphics2D;

//This class uses a Selector paradigm for drawing on a plot.
//Selector provides an interface for applying color rules, etc.
//
//Point and line data are supplied along with a section line.
//Velocity and elevation values are interpolated by inverse-distance weighting
//onto evenly spaced samples along that line.
//Data are then simply rectangles with a color representing magnitude,
//outlined by the elevation lines.

public class ColorGridPlot implements Selector
{

 public static int	initialCount;
 public static int	finalCount;

 public Color	lineColor = Color.black;
 public boolean	ready = false;
 public int	noValue = -999;

 /**
  * Section endpoints in data coordinates, the per-sample step between them and the total section
  * length, all set by computeGrid.
  */
 public double	startX, startY, endX, endY, stepX, stepY, segmentLength;
 /**
  * Number of evenly spaced samples along the section. Every spacing divides by sampleCount - 1, so
  * the first and last samples fall on the endpoints.
  */
 public int	sampleCount = 500;

 /**
  * Per-layer, per-sample interpolated values: xGrid holds velocity and yGrid the upper boundary of
  * each layer, plus one extra yGrid row set to plotMin as the floor of the last layer.
  */
 public float	xGrid[][];
 public float	yGrid[][];

 /**
  * Per-layer ranges gathered over all samples. The fixed size of 20 caps the layer count that
  * computeGrid and applyRange can handle.
  */
 public float	maxXValues[] = new float[20];
 public float	maxYValues[] = new float[20];
 public float	minXValues[] = new float[20];
 public float	minYValues[] = new float[20];
 /**
  * Vertical plot limits: the highest first-layer boundary and the lowest last-layer boundary, each
  * pushed out by 10% of the gap between them.
  */
 public float	plotMax, plotMin;                   

 /**
  * Kept by computeGrid and read again for the layer count when painting and ranging.
  */
 Config9		dataSource;


 /**
  * Column names used for table lookups, filled once at class load by passing each encoded entry
  * through decode.
  */
 private static final String[] decodedStrings;

 static
 {
	String[] encoded = { "", "", "", "", "" };
	decodedStrings = new String[encoded.length];
	for (int i = 0; i < encoded.length; i++)
	    decodedStrings[i] = decode(encoded[i]);
	initialCount = 1000;
	finalCount = 1001;
 }

 //Reverses the XOR encoding of the string table.
 private static String decode(String text)
 {
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
	    int	key;
	    // The key repeats every five characters, so position 7 uses the same key as position 2.
	    // Because XOR undoes itself, encoding and decoding are the same operation.
	    switch (i % 5)
	    {
	    case 0: key = 65; break;
	    case 1: key = 86; break;
	    case 2: key = 27; break;
	    case 3: key = 26; break;
	    default: key = 60; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
 }


public ColorGridPlot(Config9 dataSource)
{
	try
	{
	    // xGrid needs one row per layer. yGrid has one row more, so the last layer has a lower
	    // edge in row columns.
	    xGrid = new float[20][sampleCount];
	    yGrid = new float[21][sampleCount];
	}
	catch (Exception e)
	{
	    ErrorLog.report(e);
	}
 }

/**
 * @return  the index of the sign column if its largest value on rows that are not missing
 *          is greater than 1, otherwise -9999
 */
protected int computeSign(DataTable data) {
	try 
	{
		if (!data.hasColumn(decodedStrings[4])) return -9999;

		int sign = data.columnIndex(decodedStrings[4]);
		int hCol = data.columnIndex(decodedStrings[0]);
		double	maxSign	= 0;

		// Rows whose flag column is true are left out. maxSign starts at 0, so a column holding
		// only negative or small values still ends at or below 1 and yields -9999. For values 0.5
		// and 3 the maximum is 3 and the column index is returned.
		for (int i = 0; i < data.rowCount(); i++) {
			if (!data.getBoolean(i, hCol))
				maxSign = Math.max(data.getDouble(i, sign), maxSign);
		}

		if (maxSign <= 1) return -9999;
		return sign;
	}
	catch (Exception e) {
		ErrorLog.report(e);
		return -9999;
	}
 }

public void computeGrid(Config9 dataSource, double	startX, double	startY,
		double	endX,
		double	endY,
		boolean	twoInverse, double weightFactor) {
	int columns;
	double[] xWeights;
	double[] xScalers;
	double[] yWeights;
	double[] yScalers;
	double xValue;
	double yValue;
	double dist;
	double multiplier;
	double value;
	double radius;
	DataTable pointData;
	DataTable lineData;
	int	lineXCol;
	int	lineYCol;
	int lineHaveCol;
	int[] lineXYCols;
	int lineELCols[];
	int	pointXCol ;
	int	pointYCol ;
	int	pointHaveCol;
	int[] pointXYCols;
	int	pointLCols[];

	try {
		this.dataSource = dataSource;
		// Cleared first, so a failure or early return leaves the drawing and range methods inert.
		// A null source returns at once.
		ready = false;
		if (dataSource == null) {
			return;
		}
		columns = dataSource.getLayerCount();
		pointData =  dataSource.getOutputTable();    //Get pointData to plot
		lineData =  dataSource.getProfileTable();    //Get Line data

		// Layer 0's elevation comes from a fixed-name column, while layer i takes the elevation
		// column named for layer i - 1. The same pairing is repeated for the point table below.
		lineXYCols = new int[20];    //Find each of the velocity column indices
		lineELCols = new int[20];    //Find each of the Elevation column indices
		lineXCol = lineData.columnIndex(decodedStrings[3]);
		lineYCol = lineData.columnIndex(decodedStrings[2]);
		lineHaveCol = lineData.columnIndex(decodedStrings[0]);
		lineELCols[0] = lineData.columnIndex(decodedStrings[1]);
		lineXYCols[0] = lineData.columnIndex(dataSource.getColumnName(0, Key.Velocity));

		for (int i = 1; i < columns; i++) {
			lineXYCols[i] = lineData.columnIndex(dataSource.getColumnName(i, Key.Velocity));
			lineELCols[i] = lineData.columnIndex(dataSource.getColumnName(i - 1, Key.Elevation));
		}
		pointXYCols = new int[20];     //Find each of the velocity column indices
		pointLCols = new int[20];    //Find each of the Elevation column indices
		pointXCol = pointData.columnIndex(decodedStrings[3]);
		pointYCol = pointData.columnIndex(decodedStrings[2]);
		pointHaveCol = pointData.columnIndex(decodedStrings[0]);
		pointLCols[0] = pointData.columnIndex(decodedStrings[1]);
		pointXYCols[0] = pointData.columnIndex(dataSource.getColumnName(0, Key.Velocity));

		for (int i = 1; i < columns; i++) {    //Now iterate through all the columns
			pointXYCols[i] = pointData.columnIndex(dataSource.getColumnName(i, Key.Velocity));
			pointLCols[i] = pointData.columnIndex(dataSource.getColumnName(i - 1, Key.Elevation));
		}
		// Starting each min at the largest float and each max at its negative lets the first
		// sample replace both.
		for (int i = 0; i < columns; i++) {    //Now iterate through all the columns
			maxXValues[i] = -Float.MAX_VALUE;
			minXValues[i] = Float.MAX_VALUE;
			maxYValues[i] = -Float.MAX_VALUE;
			minYValues[i] = Float.MAX_VALUE;
		}

		// Squared so it can be compared directly with the squared distances computed below.
		radius = weightFactor * weightFactor;

		xWeights = new double[20];
		xScalers = new double[20];
		yWeights = new double[20];
		yScalers = new double[20];

		this.endY = endY;
		this.startY = startY;
		this.endX = endX;
		this.startX = startX;
		stepX = this.endX - this.startX;
		stepY = this.endY - this.startY;
		segmentLength = Math.sqrt(stepX * stepX + stepY * stepY);

		// Dividing by sampleCount - 1 puts sample 0 on the start point and sample 499 on the end
		// point. A line from (0,0) to (499,0) gives a step of 1.
		stepX = stepX / (sampleCount - 1);
		stepY = stepY / (sampleCount - 1);

		for (int i = 0; i < sampleCount; i++) {

			xValue = this.startX + stepX * i;
			yValue = this.startY + stepY * i;
			
			for (int j = 0; j < columns; j++) {
				xWeights[j] = 0.0;
				// The tiny starting scaler keeps the later division from being by zero when no row
				// contributes; in that case the grid value comes out as 0.
				xScalers[j] = 1.0E-24;
				yWeights[j] = 0.0;
				yScalers[j] = 1.0E-24;
			}
			
			for (int j = 0; j < pointData.rowCount(); j++) {
				if (!pointData.getBoolean(j, pointHaveCol)) {
					double dx = xValue - pointData.getDouble(j, pointXCol);
					double dy = yValue - pointData.getDouble(j, pointYCol);

					dist = (dx * dx + dy * dy);
					// The weight falls smoothly with squared distance and stays finite at zero.
					// With weightFactor 2, radius is 4: a row at squared distance 4 gets 10*4/8 =
					// 5, and a row exactly on the sample gets 10. twoInverse squares these to 25
					// and 100.
					multiplier = 10.0 * radius / (radius + dist);

					if (twoInverse) multiplier = multiplier * multiplier;

					for (int k = 0; k < columns; k++) {
						value = pointData.getDouble(j, pointLCols[k]);    //Get elevation cross-walk
						yWeights[k] += multiplier * value;    //Weighted elevation
						yScalers[k] += multiplier;

						value = pointData.getDouble(j, pointXYCols[k]);    //Get velocity cross-walk
						xWeights[k] += multiplier * value;    //Weighted velocity
						xScalers[k] += multiplier;
					}
				}
			}

			// Profile rows add to the same running sums, so point and line data are blended into
			// one weighted average per layer.
			for (int j = 0; j < lineData.rowCount(); j++) {
				if (lineData.getBoolean(j, lineHaveCol) != true) {

					double dx = xValue - lineData.getDouble(j, lineXCol);
					double dy = yValue - lineData.getDouble(j, lineYCol);

					dist = (dx * dx + dy * dy);
					multiplier = 10.0 * radius / (radius + dist);

					if (twoInverse) multiplier = multiplier * multiplier;

					for (int k = 0; k < columns; k++) {
						value = lineData.getDouble(j, lineELCols[k]);    //Get elevation cross-walk
						yWeights[k] += multiplier * value;    //Weighted elevation
						yScalers[k] += multiplier;

						value = lineData.getDouble(j, lineXYCols[k]);    //Get velocity cross-walk
						xWeights[k] += multiplier * value;    //Weighted velocity
						xScalers[k] += multiplier;
					}
				}
			}
			
			for (int j = 0; j < columns; j++) {
				xGrid[j][i] = (float) (xWeights[j] / xScalers[j]);
				yGrid[j][i] = (float) (yWeights[j] / yScalers[j]);

				minYValues[j] = Math.min(minYValues[j], yGrid[j][i]);
				maxYValues[j] = Math.max(maxYValues[j], yGrid[j][i]);
				minXValues[j] = Math.min(minXValues[j], xGrid[j][i]);
				maxXValues[j] = Math.max(maxXValues[j], xGrid[j][i]);
			}
		}    //Now set a maximum limit,

		// Example: a first-layer maximum of 100 and a last-layer minimum of 0 give totalY 100,
		// plotMax 110 and plotMin -10. At least one layer is needed, or the index columns - 1
		// fails and ready stays false.
		float totalY = maxYValues[0] - minYValues[columns - 1];    //to line a plot up with neighbor plots.
		plotMax = (maxYValues[0] + (((float) 0.1) * totalY));
		plotMin = (minYValues[columns - 1] - (((float) 0.1) * totalY));
		// Row columns of yGrid becomes a flat floor at plotMin, giving the last layer its lower
		// edge when painting.
		for (int i = 0; i < sampleCount; i++)
			yGrid[columns][i] = plotMin;
		ready = true;
	} catch (Exception e) {
		ErrorLog.report(e);
		ready = false;
	}
 }

 @Override
 public boolean isEnabled(int ignored)
 {
	// Always false, whatever the argument; indexOfItem likewise always answers 0.
	return false;
 }

 @Override
 public int indexOfItem(int column)
 {
	return 0;
 }

 @Override
 public void applyStyle(PaintContext paintContext, int mode)
 {
  try
  {
	if (!ready) return;
	// Only layer 0 of the paint context draws anything.
	if (paintContext.layer != 0) return;

	int	columns = dataSource.getLayerCount();

	ColorMap colorMap = paintContext.colorMap;
	Viewport viewport = paintContext.viewport;
	Graphics2D g2d = paintContext.graphics;
	double	xScalar = viewport.getScaleX();
	double	xTrans  = viewport.getOffsetX();
	double	yScalar = viewport.getScaleY();
	double	yTrans  = viewport.getOffsetY();

	// In SECOND_MODE only the section line itself is drawn, in map coordinates through the
	// viewport transform.
	if (mode == Defaults.SECOND_MODE)
	{
	   g2d.setColor(lineColor);
	   g2d.setStroke(StrokeStyles.thickStroke);
	   g2d.drawLine((int)(startX * xScalar + xTrans), 
			    (int)(startY * yScalar + yTrans),
			    (int)(endX * xScalar + xTrans), 
			    (int)(endY * yScalar + yTrans));
	   return;
	}


	// Cell width in pixels is one sample spacing scaled to the screen, plus one. With
	// segmentLength 499, spacing 1 and xScalar 3 it is 4, and each rectangle spans d + 1 = 5
	// pixels around its sample.
	int	d = 1 + (int)(xScalar * (segmentLength / (sampleCount - 1)));

	for (int k = 0; k < columns; k++)
	{
	  for (int i = 0; i < sampleCount; i++) 
	  {
	    // The horizontal position is the distance along the section, not the map x, so the section
	    // is drawn as if straightened onto the x axis.
	    int	x1 = (int)(i * segmentLength / (sampleCount - 1) * xScalar + xTrans);

	    int	y1d = (int)(yGrid[k][i] * yScalar + yTrans);
	    // Each rectangle runs from the layer's own boundary to the next row's boundary; for the
	    // last layer that is the plotMin floor.
	    int y1p = (int)(yGrid[k + 1][i] * yScalar + yTrans);

	    // Samples whose velocity falls outside the color map's range are left unpainted.
	    if (colorMap.inRange(xGrid[k][i])) g2d.setColor(colorMap.getColor(xGrid[k][i]));
		else continue;

	    g2d.fillRect((x1 - d / 2), y1d, (d + 1), y1p - y1d);
	  }
	}

	g2d. setStroke(StrokeStyles.mediumStroke);
	g2d.setColor(Color.black);

	// Boundary lines are drawn after all fills, so they sit on top. Only rows 0 to columns - 1 are
	// traced, so the plotMin floor gets no line.
	for (int i = 0; i < columns; i++) 
	{
	   for (int j = 1; j < sampleCount; j++) 
	   {
	     int	x1 = (int)((j - 1) * segmentLength / (sampleCount - 1) * xScalar + xTrans);
	     int	x2 = (int)(j * segmentLength / (sampleCount - 1) * xScalar + xTrans);
	     int	y1 = (int)(yScalar * yGrid[i][j - 1] + yTrans);
	     int	y2 = (int)(yScalar * yGrid[i][j] + yTrans);

	     g2d.drawLine(x1, y1, x2, y2);
	   }
	}
  }
  catch (Exception e)
  {
	ErrorLog.report(e);
  }
 }


 @Override
 public void mergeRange(ChangeEvent2 region, ChangeEvent2 level, int mode)
 {
  try
  {
	if (!ready) return;

	if (mode == Defaults.SECOND_MODE) return;

	// The horizontal range gets a 5% margin beyond each end of the section, matching the
	// along-section x used in applyStyle; a length of 200 gives -10 to 210. The vertical range
	// takes the padded limits.
	region.include(+0.0 - (segmentLength * 0.05));
	region.include(+segmentLength * 1.05);
	level.include(plotMax);
	level.include(plotMin);
  }
  catch (Exception e)
  {
	ErrorLog.report(e);
  }
   }


 @Override
 public void applyRange(ChangeEvent2 region, int mode)
 {
  try
  {
	if (!ready) return;

	int	columns = dataSource.getLayerCount();

	if (mode == Defaults.SECOND_MODE) return;

	// Feeds every layer's velocity extremes into the region, so it spans all interpolated velocity
	// values.
	for (int i = 0; i < columns; i++)
	{
	   region.include(minXValues[i]);
	   region.include(maxXValues[i]);
	}
  }
  catch (Exception e)
  {
	ErrorLog.report(e);
  }
}
}
