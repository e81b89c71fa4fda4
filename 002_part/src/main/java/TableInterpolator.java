public class TableInterpolator extends BaseRenderer
{
	protected Config6 interpolator;
	protected double threshold;
	protected String columnName;
	protected int columnIndex;
	
	public TableInterpolator(final Table table, final String columnName, final String columnName2, final double threshold, final double n, final Config6 interpolator) throws Exception {
		int mode = BaseRenderer.mode;
		try {
			try {
				if (mode == 0 && table.hasColumn(columnName)) {
					columnIndex = table.getColumnIndex(columnName);
				}
				else {
					columnIndex = -999;
				}
			}
			catch (Exception ex) {
				throw ex;
			}
			this.columnName = columnName2;
			this.interpolator = interpolator;
			this.interpolator.clear();
			this.threshold = threshold;
		}
		catch (Exception ex3) {
			ErrorLog.log(ex3);
			throw ex3;
		}
	}
	
	@Override
	public void recalculate() throws Exception {
		int mode = BaseRenderer.mode;
		try {
			interpolator.smooth(3);
			int n = primaryTable.addColumn(columnName, ValueType.Double);
			// Outside mode 0 only the first row is processed
			updateSource: {
				for (int i = 0; i < primaryTable.getRowCount(); ++i) {
					final double f = primaryTable.getDouble(i, primaryXColumn);
					final double f2 = primaryTable.getDouble(i, primaryYColumn);
					final float a = interpolator.interpolate(f, f2);
					try {
						primaryTable.setValue(i, n, (double) a);
						if (mode != 0) {
							break updateSource;
						}
					}
					catch (Exception ex2) {
						throw ex2;
					}
				}
				AppContext.getInstance().getTableEvents().columnChanged(primaryTable, columnName);
				n = secondaryTable.addColumn(columnName, ValueType.Double);
			}
			for (int j = 0; j < secondaryTable.getRowCount(); ++j) {
				final double f3 = secondaryTable.getDouble(j, secondaryXColumn);
				final double f4 = secondaryTable.getDouble(j, secondaryYColumn);
				final float a2 = interpolator.interpolate(f3, f4);
				try {
					secondaryTable.setValue(j, n, (double) a2);
					if (mode != 0) {
						return;
					}
				}
				catch (Exception ex3) {
					throw ex3;
				}
			}
			AppContext.getInstance().getTableEvents().columnChanged(secondaryTable, columnName);
			AppContext.getInstance().refresh(null, false, true);
		}
		catch (Exception ex4) {
			ErrorLog.log(ex4);
			throw ex4;
		}
	}
	
	@Override
	public void evaluateRow() throws Exception {
		int mode = BaseRenderer.mode;
		try {
			if (mode == 0 && columnIndex < 0) {
				return;
			}
			try {
				final float a = data.getFloat(row, columnIndex);
				if (mode != 0) {
					if (!(a <= 7.0f)) {
						return;
					}
				}
				else {
					if (a < 7.0f) {
						return;
					}
					if (currentValue > threshold) {
						return;
					}
				}
				final float n = 1000.0f * (float)(currentValue / a);
				interpolator.addPoint(posX, posY, n, 1.0f);
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		catch (Exception ex2) {
			ErrorLog.log(ex2);
			throw ex2;
		}
	}
}
