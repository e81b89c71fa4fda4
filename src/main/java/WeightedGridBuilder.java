/**
 * Interpolates a scattered value column of a DataTable onto a regular grid by
 * inverse-squared-distance weighting. It produces one grid of averaged values and a matching grid
 * of total weights. All the work happens in the constructor, and each cell visits every table row,
 * so cost grows with columns times rows times table rows.
 */
public class WeightedGridBuilder 
{
	public FloatGrid weightGrid;
	public FloatGrid valueGrid;
	
	public WeightedGridBuilder(final DataTable dataTable, final String xKey, final String yKey, final String valueKey, final ChangeEvent2 xRange, final ChangeEvent2 yRange, final double cellSize, final double margin) throws Exception {
	    try {
	        // The grid spans each range plus the margin on both sides, truncated to whole cells:
	        // span 10, margin 1 and cell size 2 give 6 columns starting at min - 1.
	        final int columns = (int)((2.0 * margin + xRange.getSpan()) / cellSize);
	        final int rows = (int)((2.0 * margin + yRange.getSpan()) / cellSize);
	        final double originX = xRange.getMin() - margin;
	        final double originY = yRange.getMin() - margin;
	        this.weightGrid = new FloatGrid(originX, originY, cellSize, cellSize, columns, rows);
	        this.valueGrid = new FloatGrid(originX, originY, cellSize, cellSize, columns, rows);
	        this.valueGrid.fill(0.0f);
	        this.weightGrid.fill(0.0f);
	        final float[][] weights = this.weightGrid.getValues();
	        final float[][] values = this.valueGrid.getValues();
	        final int xColumn = dataTable.columnIndex(xKey);
	        final int yColumn = dataTable.columnIndex(yKey);
	        final int valueColumn = dataTable.columnIndex(valueKey);
	        int cellX = 0;
	        while (cellX < columns) {
	            for (int cellY = 0; cellY < rows; ++cellY) {
	                // The sample point is the origin plus whole-cell offsets, so cell (0,0) is
	                // sampled at the grid origin itself.
	                final double centerX = originX + cellSize * cellX;
	                final double centerY = originY + cellSize * cellY;
	                // The tiny starting weight keeps the division defined when the table has no
	                // rows, giving value 0 and weight 1e-20.
	                double weightSum = 1.0E-20;
	                double weightedValueSum = 0.0;
	                // inverse squared distance weighting of every data point
	                for (int dataRow = 0; dataRow < dataTable.rowCount(); ++dataRow) {
	                    final double pointX = dataTable.getDouble(dataRow, xColumn);
	                    final double pointY = dataTable.getDouble(dataRow, yColumn);
	                    final double pointValue = dataTable.getDouble(dataRow, valueColumn);
	                    final double distanceSquared = (centerX - pointX) * (centerX - pointX) + (centerY - pointY) * (centerY - pointY);
	                    // The weight is 1000 at the point itself and halves at one cell size away:
	                    // with cell size 2 and distance 2, 4000 / (4 + 4) = 500.
	                    final double weight = cellSize * cellSize * 1.0E3 / (cellSize * cellSize + distanceSquared);
	                    // Each term is rounded to float before it is added.
	                    weightSum += (double)(float)weight;
	                    weightedValueSum += (double)(float)(weight * pointValue);
	                }
	                // Both grid arrays are indexed [column][row].
	                weights[cellX][cellY] = (float)weightSum;
	                values[cellX][cellY] = (float)(weightedValueSum / weightSum);
	            }
	            ++cellX;
	        }
	    }
	    catch (Exception ex) {
	        // Logs and then rethrows, so the caller never receives a half-built object.
	        ErrorLog.report(ex);
	        throw ex;
	    }
	}
}
