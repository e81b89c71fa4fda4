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
			this.interpolator.reset();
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
			interpolator.prepare(3);
			int n = sourceTable.addColumn(columnName, ValueType.Double);
			// Outside mode 0 only the first row is processed
			updateSource: {
				for (int i = 0; i < sourceTable.getRowCount(); ++i) {
					final double f = sourceTable.getDouble(i, sourceXColumn);
					final double f2 = sourceTable.getDouble(i, sourceYColumn);
					final float a = interpolator.interpolate(f, f2);
					try {
						sourceTable.setValue(i, n, (double) a);
						if (mode != 0) {
							break updateSource;
						}
					}
					catch (Exception ex2) {
						throw ex2;
					}
				}
				view.getModel().columnChanged(sourceTable, columnName);
				n = targetTable.addColumn(columnName, ValueType.Double);
			}
			for (int j = 0; j < targetTable.getRowCount(); ++j) {
				final double f3 = targetTable.getDouble(j, targetXColumn);
				final double f4 = targetTable.getDouble(j, targetYColumn);
				final float a2 = interpolator.interpolate(f3, f4);
				try {
					targetTable.setValue(j, n, (double) a2);
					if (mode != 0) {
						return;
					}
				}
				catch (Exception ex3) {
					throw ex3;
				}
			}
			view.getModel().columnChanged(targetTable, columnName);
			view.refresh();
		}
		catch (Exception ex4) {
			ErrorLog.log(ex4);
			throw ex4;
		}
	}
	
	@Override
	public void advance() throws Exception {
		int mode = BaseRenderer.mode;
		try {
			if (mode == 0 && columnIndex < 0) {
				return;
			}
			try {
				final float a = data.getValue(row, columnIndex);
				if (mode != 0) {
					if (!(a <= 7.0f)) {
						return;
					}
				}
				else {
					if (a < 7.0f) {
						return;
					}
					if (distance > threshold) {
						return;
					}
				}
				final float n = 1000.0f * (float)(distance / a);
				interpolator.addSample(positionX, positionY, n, 1.0f);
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
