/**
 * Builds, for one point (x, y), a table that sends each spectrum column to an output row index for
 * each of rowCount values spaced evenly from minValue to maxValue, then uses it to scatter a
 * spectrum into a sample array. The constructor gets one offset per column from the
 * ScatterInterpolator and fills the table once; fillSamples only reads it, taking the table row
 * nearest its argument and starting at that row's first column. Negative entries mark cells and
 * rows with no usable value.
 */
public class LookupTable
{
    protected float[]
        offsets;

    protected double
        endValue,
        startValue;

    protected int
        maxRow,
        rowCount,
        columnCount;

    protected float
        tolerance,
        rowOffset,
        rowStep,
        columnStep,
        columnStart;

    protected short[][]
        cells;

    protected int[]
        firstColumn;

    protected double
        minValue,
        maxValue;

    //============================================================

    public LookupTable(
            double x,
            double y,
            ScatterInterpolator source,
            float columnStart,
            float columnStep,
            int columnCount,
            float rowOffset,
            float rowStep,
            int maxRow,
            double minValue,
            double maxValue,
            int rowCount,
            float tolerance ) throws Exception
    {
        try
        {
            this.columnStart = columnStart;
            this.columnStep = columnStep;
            this.columnCount = columnCount;
            this.tolerance = tolerance;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.rowCount = rowCount;
            this.rowOffset = rowOffset;
            this.rowStep = rowStep;
            this.maxRow = maxRow;

            offsets = source.interpolate( x, y );

            cells = new short[this.rowCount][this.columnCount];
            firstColumn = new int[this.rowCount];

            double
                c, b, L0, delta, sqrt;

            int
                row;

            float
                tol = 1 + 0.01f * this.tolerance;

            for (int m = 0; m < this.rowCount; m++)
            {
                firstColumn[m] = -999;

                // Values run linearly across rows: with minValue 0, maxValue 10 and rowCount 11,
                // row m gets L0 = m.
                L0 = minValue + (maxValue - minValue) * m / (this.rowCount - 1);

                for (int n = 0; n < this.columnCount; n++)
                {
                    cells[m][n] = -9999;

                    c = columnStart + (double) n * columnStep;
                    b = offsets[n];

                    // b is the column's offset; a zero offset makes the quotient infinite or NaN,
                    // so delta > 0 fails and the cell keeps its sentinel.
                    delta = c * c - 1e6 * L0 * L0 / (b * b);

                    if (delta > 0)
                    {
                        sqrt = Math.sqrt( delta + 1e-6 );

                        // Adding 0.5 before truncating rounds to the nearest row; e.g. c 100, b
                        // 1000, L0 60 give delta 6400, sqrt about 80 and, with rowStep 10, row 8,
                        // and c/sqrt 1.25 then passes a tolerance of 5, since tol is 1.05.
                        row = (int) (0.5 + sqrt / this.rowStep);

                        if (row >= 0 && row < this.maxRow)
                        {
                            cells[m][n] = (short) row;

                            // remember the first column whose ratio exceeds the tolerance
                            if (c / sqrt > tol)
                            if (firstColumn[m] < 0)
                                firstColumn[m] = n;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
            throw ex;
        }
    }

    //============================================================

    public boolean fillSamples(
            float[] samples,
            float[] spectrum,
            float[] weights,
            double x )
            throws Exception
    {
        try
        {
            int
                firstCol;

            short
                column;

            // Both arrays are cleared over samples.length, so weights must be at least that long;
            // samples is also indexed by stored row values, so it needs maxRow entries.
            for (int n = 0; n < samples.length; n++)
            {
                samples[n] = 0;
                weights[n] = 0;
            }

            if (x < minValue || x >= maxValue)
                return false;

            // Nearest table row for x; e.g. minValue 0, maxValue 10, rowCount 11 and x 3.4 give
            // (int)(0.5 + 3.4) = 3, and the clamps keep the index in range.
            int
                rowIndex = Math.max(
                        0,
                        (int) (0.5 + (rowCount-1) *
                                (x-minValue) / (maxValue-minValue)) );

            rowIndex = Math.min( rowCount - 1, rowIndex );

            short[]
                row = cells[rowIndex];

            firstCol = firstColumn[rowIndex];

            // No column in this row passed the tolerance test.
            if (firstCol < 0)
                return false;

            // Columns before firstCol are skipped even if they hold a row; when several columns
            // share a row, the last one's spectrum value wins.
            for (int n = firstCol; n < columnCount; n++)
            {
                column = row[n];

                if (column >= 0)
                {
                    weights[column] = 1;
                    samples[column] = spectrum[n];
                }
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
            throw ex;
        }
    }

    //============================================================
}
