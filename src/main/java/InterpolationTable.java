/* Lookup table that, for each row of a range of distances, maps every output
   sample to an input sample index and a linear interpolation weight.
   Each row also records the first sample that lies within the tolerance. */
public class InterpolationTable {
   protected short[][] indexTable;   // [row][sample] index of the input sample
   protected float[][] weightTable;  // [row][sample] weight of that input sample
   protected float[] coefficients;   // per-sample coefficients from the interpolator
   protected int width;              // number of samples in each row
   protected int rowCount;           // number of rows in the table
   protected int[] peakIndex;        // for each row, the first sample within the tolerance

   protected double startValue, endValue, lowerBound, upperBound; // interpolator range; distance range covered by the rows
   protected float offset, step, tolerance;


   /* Build the table: for each row (distance), compute the input position of every
      sample from the interpolator's coefficients. */
   public InterpolationTable(double startVal, double endVal, ScatterInterpolator interpolator, float offsetVal, float stepVal, int width, double startRange, double endRange, int rows, float toleranceVal) throws Exception {
      try {
         offset = offsetVal; // offset and step map a sample index to a position
         step = stepVal;

         startValue = startVal;
         endValue = endVal;
         this.width = width; // number of samples in each row
         tolerance = toleranceVal; // percentage used to find the first sample of each row

         lowerBound = startRange;
         upperBound = endRange;
         rowCount = rows; // number of rows in table

         interpolator.setParams(offsetVal, stepVal, width);
         coefficients = interpolator.interpolate(startVal, endVal);

         indexTable = new short[rowCount][width];
         weightTable = new float[rowCount][width];
         peakIndex = new int[rowCount];
         float maxTolerance = 0.01f * tolerance + 1.0f;
         for (int row = 0; row < rowCount; ++row) {
            boolean withinTolerance;
            peakIndex[row] = -999; // marks that no sample within the tolerance was found yet
            double y = lowerBound + (row * (upperBound - lowerBound)) / (rowCount - 1); // distance of this row
            for (int col = 0; col < width; col++) {
               double x = offset + (double) col * step; // position of this sample
               double timex = Math.sqrt(x * x + 1e6 * y * y / ((double) coefficients[col] * coefficients[col]) + 1.0e-6);
               double distanceCur = (timex - offset) / step; // fractional index of the input sample
               indexTable[row][col] = (short) distanceCur;
               indexTable[row][col] = (short) Math.max(indexTable[row][col], 0);
               weightTable[row][col] = 1.0f - ((float) distanceCur - indexTable[row][col]);  // weight for linear interpolation
               weightTable[row][col] = Math.max(weightTable[row][col], 0);
               double timec = timex / (1e-3f + x);
               withinTolerance = timec < maxTolerance;
               if (withinTolerance && (peakIndex[row] < 0)) {
                  peakIndex[row] = col; // first sample within the tolerance
               }
            }
            peakIndex[row] = Math.max(peakIndex[row], 0);
            peakIndex[row] = Math.min(peakIndex[row], width-1);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }


   // Adds the interpolated input samples of the row nearest to distance to out, starting at that row's first sample.
   public void accumulateRow(float[] out, float[] in, float[] weights, double distance) throws Exception {
      try {
         double xx = (rowCount-1) * (distance - lowerBound) / (upperBound - lowerBound);
         int whichRow = Math.max(0, (int) (0.5 + xx));
         whichRow = Math.min(rowCount-1, whichRow); // limit to the rows of the table

         short[] rowI = indexTable[whichRow];
         float[] rowW =  weightTable[whichRow];
         for (int i = peakIndex[whichRow]; i < width; i++) {
            short index = rowI[i];
            if (index < width)
               out[i] += in[index] * rowW[i];
            if (index+1 < width)
               out[i] += in[index+1] * (1.0f - rowW[i]); // the next input sample gets the remaining weight
         }
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }


} // end class InterpolationTable
