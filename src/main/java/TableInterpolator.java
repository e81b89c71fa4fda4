/**
 * Gathers scaled sample points from rows as they are evaluated, then fills a new column in the
 * primary and secondary tables with values interpolated at each row's X/Y position. evaluateRow
 * feeds the interpolator, and recalculate smooths it and writes the results. recalculate fires a
 * column-changed event per table and then a refresh. The interpolator is cleared on construction,
 * so points build up only from then on.
 */
public class TableInterpolator extends BaseRenderer
{
	protected Config6 interpolator;
	protected double threshold;
	protected String columnName;
	protected int columnIndex;
	
	public TableInterpolator(final Table table, final String testColumn, final String columnName, final double threshold, final double dist, final Config6 interpolator) throws Exception {
		int mode = BaseRenderer.mode;
		try {
			if (mode == 0 && table.hasColumn(testColumn)) {
				columnIndex = table.getColumnIndex(testColumn);
			}
			else {
				// -999 marks the test column as unavailable, so in mode 0 evaluateRow skips every
				// row.
				columnIndex = -999;
			}
			this.columnName = columnName;
			this.interpolator = interpolator;
			this.interpolator.clear();
			this.threshold = threshold;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	@Override
	public void recalculate() throws Exception {
		int mode = BaseRenderer.mode;
		try {
			// Smoothing runs before any lookup, so both tables read the smoothed surface.
			interpolator.smooth(3);
			int column = primaryTable.addColumn(columnName, ValueType.Double);
			// Outside mode 0 only the first row is processed
			updateSource: {
				for (int i = 0; i < primaryTable.getRowCount(); ++i) {
					final double x = primaryTable.getDouble(i, primaryXColumn);
					final double y = primaryTable.getDouble(i, primaryYColumn);
					final float value = interpolator.interpolate(x, y);
					primaryTable.setValue(i, column, (double) value);
					if (mode != 0) {
						break updateSource;
					}
				}
				AppContext.getInstance().getTableEvents().columnChanged(primaryTable, columnName);
				column = secondaryTable.addColumn(columnName, ValueType.Double);
			}
			for (int j = 0; j < secondaryTable.getRowCount(); ++j) {
				final double x = secondaryTable.getDouble(j, secondaryXColumn);
				final double y = secondaryTable.getDouble(j, secondaryYColumn);
				final float value = interpolator.interpolate(x, y);
				secondaryTable.setValue(j, column, (double) value);
				if (mode != 0) {
					return;
				}
			}
			AppContext.getInstance().getTableEvents().columnChanged(secondaryTable, columnName);
			AppContext.getInstance().refresh(null, false, true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	@Override
	public void evaluateRow() throws Exception {
		int mode = BaseRenderer.mode;
		try {
			if (mode == 0 && columnIndex < 0) {
				return;
			}
			final float testValue = data.getFloat(row, columnIndex);
			if (mode != 0) {
				if (!(testValue <= 7.0f)) {
					return;
				}
			}
			else {
				// In mode 0 a row counts only if its test value is at least 7 and its current
				// value does not exceed threshold.
				if (testValue < 7.0f) {
					return;
				}
				if (currentValue > threshold) {
					return;
				}
			}
			// For example, currentValue 0.35 over testValue 7 gives 1000 × 0.05 = 50, added at the
			// row's position with 1.0 as the last argument.
			final float value = 1000.0f * (float)(currentValue / testValue);
			interpolator.addPoint(posX, posY, value, 1.0f);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
}
