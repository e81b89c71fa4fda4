/*
 * Samples weighted averages of per-series elevation and velocity from two data tables at evenly
 * spaced points along a segment, then paints them as stacked, color-filled bands against distance
 * along that segment. computeGrid fills the shared row arrays, the min/max tracking arrays, yMin,
 * yMax and lastSeries, and sets ready only on success; every paint and range method returns early
 * until ready is true. When both tables yield a usable strength column, computeGrid hands off to
 * computeGridAlt, which adds a strength band below the top row and increments lastSeries so later
 * calls see one extra band. applyStyle and the range methods read only the stored arrays, never
 * the tables.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Samples interpolated series values from two data tables along a line between
 * two points and paints them as a banded profile.
 */

public class Defaults implements Selector
{
    /**
     * Index values passed to applyStyle, mergeRange and applyRange; SECOND_MODE selects drawing
     * the sampled segment itself instead of the profile, and mergeRange and applyRange ignore it.
     */
    public static int FIRST_MODE = 1000;
    public static int SECOND_MODE = 1001;

    /**
     * Stroke color for the segment drawn in SECOND_MODE; the profile outlines are always black.
     */
    public Color color = Color.black;
    /**
     * Set to false at the start of each computation and true only after all arrays and yMin/yMax
     * are filled, so painting never reads a half-built grid.
     */
    public boolean ready = false;
    public int invalidIndex = -999;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public double stepX;
    public double stepY;
    public double length;
    /**
     * Number of samples along the segment; the row arrays are sized from its value at
     * construction, while the sampling and painting loops read it live, so both must agree.
     */
    public int pointCount = 500;
    /**
     * Indexed [row][sample]: xValues holds the value looked up in the color map, yValues the
     * vertical boundary of each row, and yValues row lastSeries+1 holds the flat yMin base for the
     * lowest band.
     */
    public float[][] xValues;
    public float[][] yValues;
    /**
     * Per-row extremes over all samples, reset to the opposite float limits before each
     * computation so the first sample always replaces them.
     */
    public float maxXValues[] = new float[22];
    public float maxYValues[] = new float[22];
    public float minXValues[] = new float[22];
    public float minYValues[] = new float[22];
    /**
     * Vertical extent of the profile, padded by 10% of the span between row 0's maximum and the
     * last row's minimum.
     */
    public float yMax;
    public float yMin;
    /**
     * Highest series row in use; the band loops run 0..lastSeries and also read row lastSeries+1.
     */
    public int lastSeries = 0;

    private static final String[] keys = { "", "", "", "", "" };


    /**
     * Returns the strength column when its largest value over unflagged rows exceeds 1.0, else -9999.
     */
    protected int findBestIndex(DataTable table)
    {
        try
        {
            if(!table.hasColumn(keys[4]))
                return -9999;

            int strengthColumn = table.getColumnIndex(keys[4]);
            int validColumn = table.getColumnIndex(keys[0]);

            double maxStrength = 0.0;

            for(int row = 0; row < table.getRowCount(); ++row)
            {
                if(table.getBoolean(row, validColumn))
                    continue;

                maxStrength = Math.max(table.getDouble(row, strengthColumn), maxStrength);
            }

            if(maxStrength <= 1.0)
                return -9999;

            return strengthColumn;
        }
        catch(Exception ex)
        {
            ErrorLog.report(ex);
            return -9999;
        }
    }


    /**
     * Allocates the row arrays once; computeGrid overwrites their contents in place and never
     * reallocates.
     */
    public Defaults()
    {
        try
        {
            xValues = new float[22][pointCount];
            yValues = new float[22][pointCount];
        } catch(Exception ex) { ErrorLog.report(ex); }
    }

    /**
     * Returns with ready false when fewer than two series exist or the primary table lacks the
     * series-0 velocity column. A strength column in both tables diverts to computeGridAlt.
     * Otherwise, for each sample point, every unflagged row of both tables contributes its
     * elevation and velocity, weighted by distance, to each series' average.
     */
    public void computeGrid(double x1, double y1, double x2, double y2, boolean squareWeights, double radius)
    {
        try
        {
            ready = false;

            AppContext.getInstance();
            lastSeries = AppContext.getInstance().getRoot().getSeries().getLastIndex();
            if(lastSeries < 1) return;

            DataTable firstTable = AppContext.getInstance().getPrimaryTable();
            DataTable secondTable = AppContext.getInstance().getSecondaryTable();

            if(!firstTable.hasColumn(ColumnKeys.intervalVelocityKey(0)))
                return;
            int primarySignBest = findBestIndex(firstTable);
            int secondarySignBest = findBestIndex(secondTable);

            // Both results must be non-negative, meaning both tables have a strength column whose
            // peak exceeds 1.0; one table alone is not enough.
            if(primarySignBest >= 0 && secondarySignBest >= 0)
            {
                computeGridAlt(x1, y1, x2, y2, squareWeights, radius);
                return;
            }

            // Column positions per series are resolved once here, so the inner loops do only
            // indexed reads; series 0 uses the keys[1] column for elevation and the rest use their
            // numbered elevation keys.
            int[] primaryVelocityColumns = new int[20];
            int[] primaryElevationColumns = new int[20];
            int primaryXCol = firstTable.getColumnIndex(keys[3]);
            int primaryYCol = firstTable.getColumnIndex(keys[2]);
            int primaryValidColumn = firstTable.getColumnIndex(keys[0]);
            primaryElevationColumns[0] = firstTable.getColumnIndex(keys[1]);
            primaryVelocityColumns[0] = firstTable.getColumnIndex(ColumnKeys.intervalVelocityKey(0));
            for(int i = 1; i <= lastSeries; ++i)
            {
                primaryVelocityColumns[i] = firstTable.getColumnIndex(ColumnKeys.intervalVelocityKey(i));
                primaryElevationColumns[i] = firstTable.getColumnIndex(ColumnKeys.elevationKey(i));
            }

            int[] secondaryVelocityColumns = new int[20];
            int[] secondaryElevationColumns = new int[20];
            int secondaryXCol = secondTable.getColumnIndex(keys[3]);
            int secondaryYCol = secondTable.getColumnIndex(keys[2]);
            int secondaryValidColumn = secondTable.getColumnIndex(keys[0]);
            secondaryElevationColumns[0] = secondTable.getColumnIndex(keys[1]);
            secondaryVelocityColumns[0] = secondTable.getColumnIndex(ColumnKeys.intervalVelocityKey(0));
            for(int i = 1; i <= lastSeries; ++i)
            {
                secondaryVelocityColumns[i] = secondTable.getColumnIndex(ColumnKeys.intervalVelocityKey(i));
                secondaryElevationColumns[i] = secondTable.getColumnIndex(ColumnKeys.elevationKey(i));
            }

            // Squared radius sets the falloff scale: a row at distance radius gets half the weight
            // of a row at the sample point.
            double scaleRadius2 = radius * radius;

            for(int i = 0; i <= lastSeries; ++i)
            {
                maxXValues[i] = -Float.MAX_VALUE;
                minXValues[i] = Float.MAX_VALUE;
                maxYValues[i] = -Float.MAX_VALUE;
                minYValues[i] = Float.MAX_VALUE;
            }

            double[] yValues = new double[20];
            double[] yWeights = new double[20];
            double[] xValues = new double[20];
            double[] xWeights = new double[20];

            startX = x1;
            endX = x2;
            startY = y1;
            endY = y2;
            // stepX and stepY first hold the full segment deltas so length can be taken, then are
            // divided into per-sample steps; with 500 points there are 499 steps, so the last
            // sample lands exactly on (x2, y2).
            stepX = endX - startX;
            stepY = endY - startY;
            length = Math.sqrt(stepX * stepX + stepY * stepY);

            stepX /= pointCount - 1;
            stepY /= pointCount - 1;

            for(int i = 0; i < pointCount; ++i)
            {
                double x = startX + stepX * i;
                double y = startY + stepY * i;

                // find appropriate vectors/strength at this grid point
                for(int series = 0; series <= lastSeries; ++series)
                {
                    yValues[series] = 0.0;
                    // A tiny nonzero weight avoids division by zero when no row contributes, in
                    // which case the average comes out as 0.
                    yWeights[series] = 1e-24;
                    xValues[series] = 0.0;
                    xWeights[series] = 1e-24;
                }

                for(int secondaryIndex = 0; secondaryIndex < secondTable.getRowCount(); ++secondaryIndex)
                {
                    if(secondTable.getBoolean(secondaryIndex, secondaryValidColumn))
                        continue;

                    double dx = x - secondTable.getDouble(secondaryIndex, secondaryXCol);
                    double dy = y - secondTable.getDouble(secondaryIndex, secondaryYCol);
                    // inverse-square falloff weight
                    double r = 10.0 * scaleRadius2 / (scaleRadius2 + (dx * dx + dy * dy));

                    if(squareWeights) r *= r;

                    for(int series = 0; series <= lastSeries; ++series)
                    {
                        double elevation = secondTable.getDouble(secondaryIndex, secondaryElevationColumns[series]);
                        double velocity = secondTable.getDouble(secondaryIndex, secondaryVelocityColumns[series]);

                        xValues[series] += r * velocity;
                        xWeights[series] += r;
                        yValues[series] += r * elevation;
                        yWeights[series] += r;
                    }
                }

                // find appropriate vectors/strength at this grid point
                for(int primaryIndex = 0; primaryIndex < firstTable.getRowCount(); ++primaryIndex)
                {
                    if(firstTable.getBoolean(primaryIndex, primaryValidColumn))
                        continue;

                    double dx = x - firstTable.getDouble(primaryIndex, primaryXCol);
                    double dy = y - firstTable.getDouble(primaryIndex, primaryYCol);
                    double r = 10.0 * scaleRadius2 / (scaleRadius2 + (dx * dx + dy * dy));

                    if(squareWeights) r *= r;

                    for(int series = 0; series <= lastSeries; ++series)
                    {
                        double elevation = firstTable.getDouble(primaryIndex, primaryElevationColumns[series]);
                        double velocity = firstTable.getDouble(primaryIndex, primaryVelocityColumns[series]);

                        xValues[series] += r * velocity;
                        xWeights[series] += r;
                        yValues[series] += r * elevation;
                        yWeights[series] += r;
                    }
                }

                // store the weighted averages and track the ranges
                for(int series = 0; series <= lastSeries; ++series)
                {
                    // Each stored value is the weight-normalised sum, so both tables' rows blend
                    // into one average per series at this sample.
                    this.xValues[series][i] = (float)(xValues[series] / xWeights[series]);
                    this.yValues[series][i] = (float)(yValues[series] / yWeights[series]);
                    minYValues[series] = Math.min(minYValues[series], this.yValues[series][i]);
                    maxYValues[series] = Math.max(maxYValues[series], this.yValues[series][i]);
                    minXValues[series] = Math.min(minXValues[series], this.xValues[series][i]);
                    maxXValues[series] = Math.max(maxXValues[series], this.xValues[series][i]);
                }
            }


            // Example: top row maximum 100 and bottom row minimum 40 give a span of 60, so yMax is
            // 106 and yMin is 34.
            float floorValue = maxYValues[0] - minYValues[lastSeries];
            yMax = maxYValues[0] + 0.10f * floorValue;
            yMin = minYValues[lastSeries] - 0.10f * floorValue;
            // Filling the row below the last series with yMin gives the lowest band a flat bottom
            // edge for applyStyle to fill down to.
            for(int i = 0; i < pointCount; ++i)
                this.yValues[lastSeries + 1][i] = yMin;


            ready = true;
        }
        catch(Exception ex) { ErrorLog.report(ex); ready = false; }
    }


    /**
     * Same sampling as computeGrid, plus a distance-weighted average of each table's strength
     * column with negative values clamped to zero. The output rows are shifted down by one so that
     * a strength band sits directly below row 0, and lastSeries ends one higher than the series
     * count.
     */
    protected void computeGridAlt(double x1, double y1, double x2, double y2, boolean squareWeights, double radius)
    {
        try
        {
            ready = false;

            AppContext.getInstance();
            lastSeries = AppContext.getInstance().getRoot().getSeries().getLastIndex();
            if(lastSeries < 1) return;

            DataTable firstTable = AppContext.getInstance().getPrimaryTable();
            DataTable secondTable = AppContext.getInstance().getSecondaryTable();

            if(!firstTable.hasColumn(ColumnKeys.intervalVelocityKey(0)))
                return;
            int primarySignBest = findBestIndex(firstTable);
            int secondarySignBest = findBestIndex(secondTable);

            // Application scale value used as the constant color value of row 0 at every sample.
            double floorValue = AppContext.getInstance().getScale();

            int[] primaryVelocityColumns = new int[20];
            int[] primaryElevationColumns = new int[20];
            int primaryXCol = firstTable.getColumnIndex(keys[3]);
            int primaryYCol = firstTable.getColumnIndex(keys[2]);
            int primaryValidColumn = firstTable.getColumnIndex(keys[0]);
            primaryElevationColumns[0] = firstTable.getColumnIndex(keys[1]);
            primaryVelocityColumns[0] = firstTable.getColumnIndex(ColumnKeys.intervalVelocityKey(0));
            for(int i = 1; i <= lastSeries; ++i)
            {
                primaryVelocityColumns[i] = firstTable.getColumnIndex(ColumnKeys.intervalVelocityKey(i));
                primaryElevationColumns[i] = firstTable.getColumnIndex(ColumnKeys.elevationKey(i));
            }

            int[] secondaryVelocityColumns = new int[20];
            int[] secondaryElevationColumns = new int[20];
            int secondaryXCol = secondTable.getColumnIndex(keys[3]);
            int secondaryYCol = secondTable.getColumnIndex(keys[2]);
            int secondaryValidColumn = secondTable.getColumnIndex(keys[0]);
            secondaryElevationColumns[0] = secondTable.getColumnIndex(keys[1]);
            secondaryVelocityColumns[0] = secondTable.getColumnIndex(ColumnKeys.intervalVelocityKey(0));
            for(int i = 1; i <= lastSeries; ++i)
            {
                secondaryVelocityColumns[i] = secondTable.getColumnIndex(ColumnKeys.intervalVelocityKey(i));
                secondaryElevationColumns[i] = secondTable.getColumnIndex(ColumnKeys.elevationKey(i));
            }

            double scaleRadius2 = radius * radius;

            // Resets one row more than computeGrid does, because the shifted layout occupies rows
            // 0..lastSeries+1.
            for(int i = 0; i <= lastSeries + 1; ++i)
            {
                maxXValues[i] = -Float.MAX_VALUE;
                minXValues[i] = Float.MAX_VALUE;
                maxYValues[i] = -Float.MAX_VALUE;
                minYValues[i] = Float.MAX_VALUE;
            }

            double[] yValues = new double[20];
            double[] yWeights = new double[20];
            double[] xValues = new double[20];
            double[] xWeights = new double[20];

            startX = x1;
            endX = x2;
            startY = y1;
            endY = y2;
            stepX = endX - startX;
            stepY = endY - startY;
            length = Math.sqrt(stepX * stepX + stepY * stepY);

            stepX /= pointCount - 1;
            stepY /= pointCount - 1;

            for(int i = 0; i < pointCount; ++i)
            {
                double x = startX + stepX * i;
                double y = startY + stepY * i;

                // find appropriate vectors/strength at this grid point
                for(int series = 0; series <= lastSeries; ++series)
                {
                    yValues[series] = 0.0;
                    yWeights[series] = 1e-24;
                    xValues[series] = 0.0;
                    xWeights[series] = 1e-24;
                }

                double totalStrength = 0.0;
                double totalWeight = 1e-24;

                for(int secondaryIndex = 0; secondaryIndex < secondTable.getRowCount(); ++secondaryIndex)
                {
                    if(secondTable.getBoolean(secondaryIndex, secondaryValidColumn))
                        continue;

                    double dx = x - secondTable.getDouble(secondaryIndex, secondaryXCol);
                    double dy = y - secondTable.getDouble(secondaryIndex, secondaryYCol);
                    // inverse-square falloff weight
                    double r = 10.0 * scaleRadius2 / (scaleRadius2 + (dx * dx + dy * dy));

                    if(squareWeights) r *= r;

                    // Only positive strengths add to the total, but the weight is always added, so
                    // negative-strength rows pull the average towards zero.
                    totalStrength += Math.max(secondTable.getDouble(secondaryIndex, secondarySignBest), 0.0) * r;
                    totalWeight += r;

                    for(int series = 0; series <= lastSeries; ++series)
                    {
                        double elevation = secondTable.getDouble(secondaryIndex, secondaryElevationColumns[series]);
                        double velocity = secondTable.getDouble(secondaryIndex, secondaryVelocityColumns[series]);

                        xValues[series] += r * velocity;
                        xWeights[series] += r;
                        yValues[series] += r * elevation;
                        yWeights[series] += r;
                    }
                }

                // find appropriate vectors/strength at this grid point
                for(int primaryIndex = 0; primaryIndex < firstTable.getRowCount(); ++primaryIndex)
                {
                    if(firstTable.getBoolean(primaryIndex, primaryValidColumn))
                        continue;

                    double dx = x - firstTable.getDouble(primaryIndex, primaryXCol);
                    double dy = y - firstTable.getDouble(primaryIndex, primaryYCol);
                    double r = 10.0 * scaleRadius2 / (scaleRadius2 + (dx * dx + dy * dy));

                    if(squareWeights) r *= r;

                    totalStrength += Math.max(firstTable.getDouble(primaryIndex, primarySignBest), 0.0) * r;
                    totalWeight += r;

                    for(int series = 0; series <= lastSeries; ++series)
                    {
                        double elevation = firstTable.getDouble(primaryIndex, primaryElevationColumns[series]);
                        double velocity = firstTable.getDouble(primaryIndex, primaryVelocityColumns[series]);

                        xValues[series] += r * velocity;
                        xWeights[series] += r;
                        yValues[series] += r * elevation;
                        yWeights[series] += r;
                    }
                }

                double strength = totalStrength / totalWeight;

                // row 0 holds the floor value; row 1 lies below row 0 by the interpolated strength
                this.xValues[0][i] = (float)floorValue;
                // Row 0's boundary is the series-0 elevation average, while its color value is the
                // constant floor value rather than a sampled velocity.
                this.yValues[0][i] = (float)(yValues[0] / yWeights[0]);

                // remaining series are shifted up by one row
                for(int series = 0; series <= lastSeries; ++series)
                    this.xValues[series + 1][i] = (float)(xValues[series] / xWeights[series]);
                // Example: a series-0 elevation of 50 and an interpolated strength of 3 place row
                // 1's top at 47, so the band between rows 0 and 1 is 3 units thick.
                this.yValues[1][i] = this.yValues[0][i] - (float)strength;
                for(int series = 1; series <= lastSeries; ++series)
                    this.yValues[series + 1][i] = (float)(yValues[series] / yWeights[series]);
                for(int series = 0; series <= lastSeries + 1; ++series)
                {
                    minYValues[series] = Math.min(minYValues[series], this.yValues[series][i]);
                    maxYValues[series] = Math.max(maxYValues[series], this.yValues[series][i]);
                    minXValues[series] = Math.min(minXValues[series], this.xValues[series][i]);
                    maxXValues[series] = Math.max(maxXValues[series], this.xValues[series][i]);
                }
            }

            // Incremented after sampling so that applyStyle, mergeRange and applyRange iterate
            // over the extra strength row, and the yMin base lands one row lower.
            lastSeries++;

            float floorValueMax = maxYValues[0] - minYValues[lastSeries];
            yMax = maxYValues[0] + 0.10f * floorValueMax;
            yMin = minYValues[lastSeries] - 0.10f * floorValueMax;
            for(int i = 0; i < pointCount; ++i)
                this.yValues[lastSeries + 1][i] = yMin;

            ready = true;
        }
        catch(Exception ex) { ErrorLog.report(ex); ready = false; }
    }


    /**
     * Always reports disabled, whatever the index.
     */
    @Override
    public boolean isEnabled(int index) {return false;}

    @Override
    public int indexOfItem(int position)
    {
        return 0;
    }

    @Override
    public void applyStyle(PaintContext paintInfo, int index)
    {
        try
        {
            if(!ready)
                return;

            if(paintInfo.layer != 0)
                return;

            ColorMap colorMap = paintInfo.colorMap;
            Viewport viewport = paintInfo.viewport;
            Graphics2D graphics = paintInfo.graphics;

            double scaleX = viewport.getScaleX();
            double offsetX = viewport.getOffsetX();
            double scaleY = viewport.getScaleY();
            double offsetY = viewport.getOffsetY();

            if(index == SECOND_MODE)
            {
                graphics.setColor(color);
                graphics.setStroke(StrokeStyles.thickStroke);
                int x1 = (int)(startX * scaleX + offsetX);
                int y1 = (int)(startY * scaleY + offsetY);
                int x2 = (int)(endX * scaleX + offsetX);
                int y2 = (int)(endY * scaleY + offsetY);
                graphics.drawLine(x1, y1, x2, y2);
                return;
            }

            // Bar width covers one sample step in pixels plus one, so adjacent bars touch.
            // Example: length 100 over 499 steps at scaleX 10 gives about 2.004, so the width is
            // 3.
            int lineWidth = 1 + (int)(scaleX * (length / (pointCount - 1)));

            for(int series = 0; series <= lastSeries; ++series)
                for(int i = 0; i < pointCount; ++i)
                {
                    // The horizontal position is distance from the segment start, not the sample's
                    // map x, so the profile always begins at 0 and ends at length.
                    int nextX = (int)(i * length / (pointCount - 1) * scaleX + offsetX);
                    int nextY1 = (int)(yValues[series][i] * scaleY + offsetY);
                    int nextY2 = (int)(yValues[series + 1][i] * scaleY + offsetY);
                    // Samples whose color value falls outside the color map's range are left
                    // unfilled rather than clamped.
                    if(!colorMap.inRange(xValues[series][i]))
                        continue;

                    Color color = colorMap.getColor(xValues[series][i]);
                    graphics.setColor(color);
                    // Each bar spans from this row's boundary to the next row's, so row lastSeries
                    // fills down to the yMin base row.
                    graphics.fillRect(nextX - lineWidth/2, nextY1, lineWidth+1, nextY2-nextY1);
                }

            graphics.setStroke(StrokeStyles.mediumStroke);
            graphics.setColor(Color.black);
            // Outlines are drawn after all fills so the black boundary lines stay on top of the
            // colored bars.
            for(int series = 0; series <= lastSeries; ++series)
                for(int i = 1; i < pointCount; ++i)
                {
                    int previousX = (int)((i - 1) * length / (pointCount - 1) * scaleX + offsetX);
                    int nextX = (int)(i * length / (pointCount - 1) * scaleX + offsetX);
                    int previousY = (int)(scaleY * yValues[series][i - 1] + offsetY);
                    int nextY = (int)(scaleY * yValues[series][i] + offsetY);
                    graphics.drawLine(previousX, previousY, nextX, nextY);
                }
        } catch(Exception ex) { ErrorLog.report(ex); }
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index)
    {
        try
        {
            if(!ready || index == SECOND_MODE)
                return;

            // left/right border
            xRange.include(0.0 - length * 0.05);
            xRange.include(length * 1.05);
            yRange.include(yMax);
            yRange.include(yMin);
        } catch(Exception ex) { ErrorLog.report(ex); }
    }

    @Override
    public void applyRange(ChangeEvent2 yRange, int index)
    {
        try
        {
            if(!ready || index == SECOND_MODE)
                return;

            for(int series = 0; series <= lastSeries; ++series)
            {
                yRange.include(minXValues[series]);
                yRange.include(maxXValues[series]);
            }
        } catch(Exception ex) { ErrorLog.report(ex); }
    }
}
