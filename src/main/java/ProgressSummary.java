/**
 * Builds a one-line text for the session's current selection from a DataSeries. It shows the
 * series header, then the value at the selected index and its resolved index. The primary value
 * and count are used when the flag is 0 and the selection is enabled; otherwise the secondary ones
 * are used. An out-of-range index gives the header alone, and any exception is logged and gives
 * texts[3].
 */
public class ProgressSummary {
	DataSeries stats;
	Key header;
	Config9 session;
	private static final String[] texts;

	// decodes the XOR-masked string table
	static {
		String[] values = new String[5];
		int textIndex = 0;
		String[] target = values;
		int step = -1;
		String encoded = "";
		char[] separator;

		while (true) {
			separator = encoded.toCharArray();
			int len = separator.length;

			for (int sepIndex = 0; len > sepIndex; ++sepIndex) {
				char sepChar = separator[sepIndex];
				char key;

				switch (sepIndex % 5) {
					case 0:
						key = 57;
						break;
					case 1:
						key = 86;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 21;
						break;
					default:
						key = 53;
				}

				separator[sepIndex] = (char) (sepChar ^ key);
			}
			String text = new String(separator);

			text = text.intern();

			// Step -1 fills slot 0 first, then steps 0 to 3 fill slots 1 to 4 in order.
			switch (step) {
				case 0:
					target[textIndex] = text;

					textIndex = 2;
					step = 1;
					encoded = "";
					continue;

				case 1:
					target[textIndex] = text;

					textIndex = 3;
					step = 2;
					encoded = "";
					continue;
				case 2:
					target[textIndex] = text;
					textIndex = 4;
					step = 3;
					encoded = "";
					continue;
				case 3:
					target[textIndex] = text;
					break;
				default:
					target[textIndex] = text;
					textIndex = 1;
					step = 0;
					encoded = "";
					continue;
			}
			break;
		}

		texts = values;
	}

	public ProgressSummary(DataSeries stats, Config9 session) {
		this.session = session;
		this.stats = stats;
		// The header is taken from the series' config once, at construction.
		this.header = stats.getConfig();
	}

	public DataSeries getStats() {
		return this.stats;
	}

	@Override
	public String toString() {
		int mode = Config9.flag;

		try {
			IndexedFlag selection = this.session.getSelection();

			if (mode == 0 && selection.enabled) {
				int count = this.session.getPrimaryCount();

				// With a primary count of 5, only indexes 0 to 4 get the value suffix.
				if (selection.index >= 0 && selection.index < count) {
					double primary = this.stats.getPrimaryValue(selection.index);
					int resolved = this.stats.resolveIndex(selection.index);
					String result = this.header.toString();

					result = result + texts[4];
					// texts[1] serves as a format pattern with one double argument.
					result = result + String.format(texts[1], primary);
					result = result + texts[2];
					result = result + Integer.toString(resolved);
					return result;
				}

				return this.header.toString();
			}

			// with mode set, the limit is the enabled flag itself and negative indexes pass
			int limit = mode != 0 ? (selection.enabled ? 1 : 0) : this.session.getSecondaryCount();

			if ((mode != 0 || selection.index >= 0) && selection.index < limit) {
				double secondary = this.stats.getSecondaryValue(selection.index);
				int resolved = this.stats.resolveSecondaryIndex(selection.index);
				String result = this.header.toString();

				result = result + texts[4];
				result = result + String.format(texts[1], secondary);
				// This branch uses texts[0] as the separator before the index, where the primary
				// branch uses texts[2].
				result = result + texts[0];
				result = result + Integer.toString(resolved);
				return result;
			}

			return this.header.toString();
		} catch (Exception e) {
			ErrorLog.log(e);
			// A failure anywhere, including inside the header's toString, yields this fixed text.
			return texts[3];
		}
	}
}
