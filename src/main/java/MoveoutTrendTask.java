/*
 * Builds depth trends of one table column per horizontal grid cell and writes them to the
 * application's trend chart. accepts drives the whole job: fillCells counts positive samples per
 * cell, and prepareBins marks the well-sampled cells and sizes the depth bins and sigmas. Five
 * accumulateCells passes with narrowing sigmas then form weighted means per depth bin, and the
 * chart gets one profile per ready cell. The calls must run in this order, because each step reads
 * the counts, arrays or sigmas that the step before it leaves.
 */
import java.util.ArrayList;

public class MoveoutTrendTask extends PersistentItem {

	protected ResultList<RunningStats> cells = new ResultList<RunningStats>();
	protected String fieldName = "";
	protected double cellSize = 5000;
	protected double depthStep = 1000;
	protected double[] sigmas;

	public MoveoutTrendTask() {
		this.locked = true;
		this.label = strings[2];
		this.loaded = true;
		this.maxLength = 512;
	}

	/**
	 * Cells are keyed by rounded grid indices and created on first use. With cellSize 5000, x =
	 * 7400 gives i = 1, so the cell sits at x = 5000. Returns null if the lookup fails.
	 */
	protected RunningStats cellAt(double x, double y) {
		try {
			int i = (int)Math.round(x / cellSize);
			int j = (int)Math.round(y / cellSize);
			if (!cells.contains(i, j)) {
				RunningStats s = new RunningStats(this);
				s.x = (double)i * cellSize;
				s.y = (double)j * cellSize;
				cells.put(s, i, j);
				return s;
			}
			return cells.get(i, j);
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	protected boolean fillCells(StatusListener status) {
		try {
			status.setTitle(strings[3]);
			Table tab = AppContext.getInstance().db().getTable();
			Table geometry = Columns.geometry;
			int col = tab.columnIndex(fieldName);
			// Only rows whose value is above zero count. Coordinates come from the geometry table
			// with the same row index.
			for (long i = 0; i < tab.rowCount(); i++) {
				float value = tab.getFloat(i, col);
				if (value > 0) {
					double x = geometry.getDouble(i, Columns.xColumn);
					double y = geometry.getDouble(i, Columns.yColumn);
					double depth = geometry.getFloat(i, Columns.depthColumn);
					RunningStats s = cellAt(x, y);
					s.count++;
					s.maxDepth = Math.max(s.maxDepth, depth);
					s.maxValue = Math.max(s.maxValue, value);
				}
				// Progress is updated once every 100000 rows.
				if (i % 100000 == 0)
					status.setProgress(100.0 * i / tab.rowCount());
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
		return true;
	}

	protected boolean accumulateCells(StatusListener status) {
		try {
			Table tab = AppContext.getInstance().db().getTable();
			Table geometry = Columns.geometry;
			int col = tab.columnIndex(fieldName);
			ArrayList<RunningStats> array = cells.toList();
			for (RunningStats rs : array) {
				// Every existing cell is reset before the pass, so nothing carries over from the
				// previous pass except what reset leaves.
				rs.reset();
			}
			for (long i = 0; i < tab.rowCount(); i++) {
				float value = tab.getFloat(i, col);
				if (value > 0) {
					double x = geometry.getDouble(i, Columns.xColumn);
					double y = geometry.getDouble(i, Columns.yColumn);
					double depth = geometry.getFloat(i, Columns.depthColumn);
					RunningStats s = cellAt(x, y);
					if (s.ready) {
						// The bin index fits because prepareBins allocates maxDepth / depthStep +
						// 2 bins.
						int bin = (int)(depth / depthStep);
						// s.means is read before this pass's computeMeans call. With value 120,
						// mean 100 and sigma 20, dev = 1 and w = 0.5. On the first pass the huge
						// sigma makes w about 1, which gives a plain average.
						double dev = Math.abs(value - s.means[bin]) / sigmas[bin];
						double w = 1.0 / (1 + dev * dev);
						s.hits[bin]++;
						s.totals[bin] += w * value;
						s.weights[bin] += w;
					}
					s.count++;
					s.maxDepth = Math.max(s.maxDepth, depth);
					s.maxValue = Math.max(s.maxValue, value);
				}
				if (i % 100000 == 0)
					status.setProgress(100.0 * i / tab.rowCount());
			}
			for (RunningStats rs : array) {
				rs.computeMeans();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
		return true;
	}

	protected boolean prepareBins() {
		try {
			double maxDepth = 0;
			double maxValue = 0;
			int goodLimit = 0;
			ArrayList<RunningStats> array = cells.toList();
			for (RunningStats rs : array) {
				maxDepth = Math.max(maxDepth, rs.maxDepth);
				maxValue = Math.max(maxValue, rs.maxValue);
				goodLimit = Math.max(goodLimit, rs.count);
				System.out.println(String.format(strings[1], (int)rs.x, (int)rs.y, rs.count, (int)rs.maxDepth, (int)rs.maxValue));
			}
			// Fails when even the fullest cell holds fewer than 3000 samples.
			if (goodLimit < 3000) {
				description = strings[0];
				visible = true;
				return false;
			}
			// The readiness threshold is a third of the fullest cell's count, but at least 3000: a
			// fullest count of 12000 gives 4000.
			goodLimit = Math.max(3000, goodLimit / 3);
			// One bin per depthStep plus two spare bins: a maxDepth of 4500 and a step of 1000
			// give 6 bins.
			int count = (int)(maxDepth / depthStep) + 2;
			for (RunningStats rs : array) {
				rs.ready = (rs.count >= goodLimit);
				rs.allocate(count);
			}
			sigmas = new double[count];
		} catch (Exception e) {
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
		return true;
	}

	@Override
	public boolean accepts(StatusListener status) {
		try {
			fieldName = properties.getString(strings[7], strings[5]);
			// The cell size read here, with a default of 1000, replaces the field's starting
			// value, and the branches below clamp it.
			cellSize = properties.getNumber(strings[6], 1000);
			AppContext app = AppContext.getInstance();
			if (app.isFixedSpacing()) {
				cellSize = Math.max(cellSize, 1000);
				cellSize = Math.min(cellSize, 10000);
				depthStep = 1000;
			} else {
				cellSize = Math.max(cellSize, 200);
				cellSize = Math.min(cellSize, 3000);
				depthStep = 300;
			}

			if (!fillCells(status))
				return false;
			if (!prepareBins())
				return false;

			int count = 5;
			for (int i = 1; i <= count; i++) {
				status.setTitle(String.format(strings[4], i, count));
				if (i == 1) {
					for (int j = 0; j < sigmas.length; j++) {
						sigmas[j] = +10000000;
					}
				} else {
					// From pass 2 on, the sigmas grow with depth and shrink with each pass. With 6
					// bins on pass 2, bin 0 gets 30 + 250 * 1/6 ≈ 71.7 and bin 5 gets 280.
					double max = 500.00 / i;
					for (int j = 0; j < sigmas.length; j++) {
						sigmas[j] = 30 + max * (j + 1) / sigmas.length;
					}
				}
				accumulateCells(status);
			}

			ChartBuilder chart = app.getTrendChart();
			chart.clear();
			float[] depths = new float[sigmas.length];
			float[] slowness = new float[sigmas.length];
			ArrayList<RunningStats> array = cells.toList();
			for (RunningStats rs : array) {
				if (!rs.ready)
					continue;
				int n = 0;
				for (int i = 0; i < sigmas.length; i++) {
					// Only bins with more than 30 hits go into the profile. The depth is the bin's
					// centre, so bin 2 with a step of 300 plots at 750.
					if (rs.hits[i] > 30) {
						depths[n] = (0.5f + i) * (float)depthStep;
						slowness[n] = (float)rs.means[i];
						n++;
					}
				}
				// depths and slowness are reused for each cell, and only their first n entries are
				// passed on.
				if (n > 0) {
					chart.setLocation(rs.x, rs.y);
					chart.addProfile(n, depths, slowness);
				}
			}

			chart.store(app.getTrendSettings());
			EventDispatcher.dispatch(AppEvent.MoveoutTrendModified, null, null);

		} catch (Exception e) {
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
		return true;
	}


	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[8];
		String encoded = "";
		int state = -1;
		String[] target = decoded;
		int index = 0;
		while (true) {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos ++) {
				int key = pos % 5;
				switch (key) {
				case 0:	chars[pos] ^= 121;
					break;
				case 1:	chars[pos] ^= 64;
					break;
				case 2:	chars[pos] ^= 15;
					break;
				case 3:	chars[pos] ^= 95;
					break;
				default:	chars[pos] ^= 100;
					break;
				}
			}
			// Each round stores one slot and moves to the next index. After slot 7 is stored,
			// state becomes 7 and the loop ends, so the eight slots are filled in order.
			switch (state) {
			default:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 1;
				encoded = "";
				state = 0;
				break;
			case 0:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				target[index] = new String(chars).intern();
				target = decoded;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				target[index] = new String(chars).intern();
				state = 7;
				break;
			}
			if (state == 7)
				break;
		}
		strings = decoded;
	}
}
