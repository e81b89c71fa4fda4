/**
 * Runs a check when accepts is called. It first marks the model entries whose name, strict flag
 * and code match targetName, strictMode and fallback. It then scans every output row, comparing a
 * summed time against two per-network delays plus a distance-based travel time. For each entry
 * with the row's layer, it blanks the input cell or counts the deviation into that entry's
 * histogram. Progress is reported every 50000 rows, and the input table is flushed before the
 * context refreshes. Any exception is logged, its message is stored in description, and false is
 * returned.
 */
public class Balancer extends PersistentItem {
	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	public String targetName;
	public boolean strictMode;
	public int fallback;
	public float tolerance;

	public Balancer() {
		targetName = "";
		strictMode = false;
		fallback = -9999;
		tolerance = 10000;
		locked = true;
		label = STRINGS[2];
		loaded = true;
		maxLength = 512;
		active = false;
	}

	/**
	 * XORs each character with one of five masks chosen by position modulo 5, so applying it twice
	 * restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 30;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean accepts(StatusListener listener) {
		try {
			AppContext c = AppContext.getInstance();
			Table in = c.db().getTable();
			Table out = Columns.table;
			Columns.firstNetwork.load(c.getPrimaryTable());
			Columns.secondNetwork.load(c.getSecondaryTable());
			Model4 model = c.getStatisticsModel();
			model.entries.clear();

			for (Object locationNameObj : in.getNames(STRINGS[1])) {
				String locationName = (String) locationNameObj;
				int col = in.getColumnIndex(locationName);
				for (int dir = 1; dir <= Columns.epochCount; dir++) {
					IntArrayRecord forward = model.getEntry(locationName, col, dir, true);
					// Selection needs a case-insensitive name match plus an equal strict flag and
					// code, and only selected entries can be blanked for exceeding the tolerance.
					forward.selected = forward.name.equalsIgnoreCase(targetName)
							&& forward.strict == strictMode
							&& forward.code == fallback;
					IntArrayRecord backward = model.getEntry(locationName, col, dir, false);
					backward.selected = backward.name.equalsIgnoreCase(targetName)
							&& backward.strict == strictMode
							&& backward.code == fallback;
				}
			}
			// Keeps the threshold at least 10, so a smaller configured tolerance is raised.
			tolerance = Math.max(tolerance, 10);

			for (long i = 0; i < out.getRowCount(); i++) {
				int layer = out.getInt(i, Columns.layerColumn);
				int killed = out.getInt(i, Columns.killedColumn);
				float distance = out.getFloat(i, Columns.distanceColumn);
				float angle = out.getFloat(i, Columns.angleColumn);
				int n = out.getInt(i, Columns.primaryIndexColumn);
				int m = out.getInt(i, Columns.secondaryIndexColumn);

				for (IntArrayRecord p : model.entries) {
					// Killed rows and entries for other layers are neither blanked nor counted.
					if (layer != p.code || killed != 0) {
						continue;
					}

					float time = out.getFloat(i, Columns.timeColumn);
					// For example, distance 2 with scales 4 and 6 gives 2000 / 5 = 400.
					float refractorTime = (1000 * distance) /
							(0.5f * (Columns.firstNetwork.getScale(layer, n) + Columns.secondNetwork.getScale(layer, m)));

					float s1 = Columns.firstNetwork.delays[n][layer];
					// Strict entries use an angle-dependent bias instead of the stored delay, and
					// both cases are clamped at zero.
					if (p.strict) {
						s1 = Columns.firstNetwork.getBias(layer, n, angle, true, false);
					}
					s1 = Math.max(s1, 0f);

					float s2 = Columns.secondNetwork.delays[m][layer];
					if (p.strict) {
						s2 = Columns.secondNetwork.getBias(layer, m, angle, true, false);
					}
					s2 = Math.max(s2, 0f);

					float columnSum = time + Columns.firstNetwork.offsets[n][layer] + Columns.firstNetwork.extraValues[n][layer] +
							Columns.secondNetwork.extraValues[m][layer];

					float difference = Math.abs(columnSum - s2 - s1 - refractorTime);

					boolean exceeded = p.selected && difference > tolerance;

					// Rows with a negligible sum or a deviation above the tolerance are blanked out
					if (columnSum < 0.01f || exceeded) {
						int row = out.getInt(i, Columns.rowColumn);
						in.setFloat(row, p.key, -9999f);
						continue;
					}

					// The truncated deviation picks the bin and overflow goes to the last bin, so
					// 3.7 lands in bin 3.
					int bin = Math.min((int) difference, p.values.length - 1);
					p.values[bin] = p.values[bin] + 1;
				}

				// Row 0 also reports, so progress appears at the start.
				if (i % 50000 == 0) {
					listener.setHeader(String.format(STRINGS[0], i, out.getRowCount()));
					listener.setProgress(100.0 * i / out.getRowCount());
				}
			}

			in.flush();
			c.refresh(null, false, true);

			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			description = ex.getMessage();
			visible = true;
			return false;
		}
	}
}
