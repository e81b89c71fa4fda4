/**
 * Builds a grid surface from point values stored in a database table. loadGatherTable keeps the
 * rows whose x, y and z fields all pass getBoolean, and stores each z value both raw and with the
 * mean removed. computeSemblance reads positions and values from that table, scales each value by
 * -2000/semblanceMult, averages them onto every grid node with inverse-distance weights and then
 * subtracts the mean of all nodes. buildSemblanceGrid runs this on the grid from the application
 * context. Failures are logged and not thrown to callers.
 */
public class SemblanceCalc {

	public static Database getDatabase() throws Exception {
		return AppContext.instance().getDatabase();
	}

	public static boolean skipFlag = false;

//	=============================================

	public static void computeSemblance(Config6 grid, String tableName, String xName, String yName, String zName, double semblanceMult) {

		try {

			// loadGatherTable returns null when the table is missing or loading fails. rowCount
			// then throws, the exception is logged and the grid is left untouched.
			DataTable table = loadGatherTable(tableName, xName, yName, zName);
			int gatherCount;
			gatherCount = table.rowCount();
			if (!SemblanceCalc.skipFlag) {
				// With no gathers nothing is written, so the grid keeps its previous values.
				if (gatherCount < 1)
					return;
			}
			double[] gX = new double[gatherCount];
			double[] gY = new double[gatherCount];
			double[] gW = new double[gatherCount];
			int xI = table.columnIndex("");
			int yI = table.columnIndex("");
			int wI = table.columnIndex("");
			for (int gI = 0; gI < gatherCount; gI++) {
				gX[gI] = table.getDouble(gI, xI);
				gY[gI] = table.getDouble(gI, yI);
				// For example, a value of 0.5 with semblanceMult 100 gives -10.
				gW[gI] = -2000 * table.getDouble(gI, wI) / semblanceMult;
				if (SemblanceCalc.skipFlag)
					return;
			}
			float[][] grd = grid.getValues();
			double wS = 0;
			int mRow = 0;
			int mCol = 0;
			// Inverse-distance weighted average of the gather values at each grid node
			for (int row = 0; row <= grid.getRowCount() - 1; row++) {
				if (SemblanceCalc.skipFlag)
					return;
				for (int col = 0; col <= grid.getColumnCount() - 1; col++) {
					double xV = grid.getX(row, col);
					double yV = grid.getY(row, col);
					double w = 0;
					// Starting the weight sum at 1e-60 keeps the division defined even if every
					// weight underflows to zero.
					double sw = 1e-60;
					int thisG;
					if (SemblanceCalc.skipFlag)
						return;
					thisG = 0;
					for (int gI = thisG; gI < gatherCount; gI++) {
						double xD = gX[gI] - xV;
						double yD = gY[gI] - yV;
						// A gather's weight is (1000/(1000+d squared)) squared: 1 on the node,
						// 0.25 at a distance of about 31.6, then falling roughly as the fourth
						// power of distance.
						double p = 1000.0 / (1000.0 + xD * xD + yD * yD);
						p = p * p;
						w += p * gW[gI];
						sw += p;
						if (SemblanceCalc.skipFlag)
							break;
						if (!SemblanceCalc.skipFlag)
							continue;
						break;
					}
					// wS adds up every node's value for the mean taken afterwards.
					wS += w / sw;
					grd[row - mRow][col - mCol] = (float) (w / sw);
					if (SemblanceCalc.skipFlag)
						break;
					if (!SemblanceCalc.skipFlag)
						continue;
					break;
				}
				if (SemblanceCalc.skipFlag)
					break;
				if (!SemblanceCalc.skipFlag)
					continue;
				break;
			}
			// Subtracting the mean of all node values brings the finished grid's average to about
			// zero.
			double mean = wS / (grid.getRowCount() * grid.getColumnCount());
			int row = 0;
			// The inner loop moves row forward itself once all of a row's columns are done.
			while (row <= grid.getRowCount() - 1 && !SemblanceCalc.skipFlag) {
				int col = 0;
				while (true) {
					if (col <= grid.getColumnCount() - 1) {
						grd[row - mRow][col - mCol] = grd[row - mRow][col - mCol] - (float) mean;
						col++;
						if (SemblanceCalc.skipFlag)
							break;
						continue;
					}
					row++;
					break;
				}
				if (SemblanceCalc.skipFlag)
					return;
			}
			return;
		} catch (Exception e) {
			ErrorLog.log(e);
			return;
		}
	}

//	=============================================

	public static Config6 buildSemblanceGrid(String tableName, String xName, String yName, String zName,
			double semblanceMult) {
		try {
			// The grid from the application context is filled in place and returned. null comes
			// back only if fetching that grid fails.
			Config6 grid = AppContext.getInstance().getGrid();
			computeSemblance(grid, tableName, xName, yName, zName, semblanceMult);
			return grid;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

//	=============================================

	private static final String stringTable[] = { decode(""), decode("") };

	// Reverses the rotating XOR applied to the stored strings
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

//	=============================================

	public static DataTable loadGatherTable(String tableName, String xName, String yName, String zName) {
		try {
			// A missing table gives null, not an empty table.
			if (!getDatabase().tableExists(tableName)) {
				return null;
			}
			DataTable gather = null;
			// The three field names and the table name fill the format string in that order,
			// forming the query passed to findRecord.
			String command = String.format(stringTable[1], xName, yName, zName, tableName);
			gather = getDatabase().findRecord(tableName, command, ColumnKeys.DEFAULT);
			DefaultPanel table = new DefaultPanel();
			table.setName(stringTable[0]);
			int xI = table.addColumn("", ValueType.Double);
			int yI = table.addColumn("", ValueType.Double);
			int wI = table.addColumn("", ValueType.Double);
			int zI = table.addColumn(zName, ValueType.Double);
			int gxI = gather.columnIndex(xName);
			int gyI = gather.columnIndex(yName);
			int gzI = gather.columnIndex(zName);
			double sum = 0;
			for (int gI = 0; gI < gather.rowCount(); gI++) {
				// A row is kept only when getBoolean is true for its x, y and z fields. Skipped
				// rows are also left out of the mean.
				boolean b = gather.getBoolean(gI, gxI);
				int row;
				if (SemblanceCalc.skipFlag) {
					row = b ? 1 : 0;
				} else if (b && gather.getBoolean(gI, gyI) && gather.getBoolean(gI, gzI)) {
					row = table.addRow();
				} else {
					continue;
				}
				double d = gather.getDouble(gI, gzI);
				sum += d;
				table.setValue(row, xI, gather.getDouble(gI, gxI));
				table.setValue(row, yI, gather.getDouble(gI, gyI));
				table.setValue(row, wI, d);
				table.setValue(row, zI, d);
				if (SemblanceCalc.skipFlag)
					break;
			}
			// The 1e-10 term keeps the mean finite, at zero, when no row was kept.
			double mean = sum / (1E-10 + table.rowCount());
			for (int gI = 0; gI < table.rowCount(); gI++) {
				double d = table.getDouble(gI, wI);
				if (SemblanceCalc.skipFlag)
					break;
				// Only this column is centred; the z column keeps the raw value.
				table.setValue(gI, wI, d - mean);
			}
			return table;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}

	}
}
