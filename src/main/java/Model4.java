import java.util.ArrayList;

/** The statistics of the last balancing run: one histogram entry per column, direction and mode. */
public class Model4 {
	// the bins of each entry's histogram
	protected static final int BIN_COUNT = 100;

	public ArrayList<IntArrayRecord> entries = new ArrayList<IntArrayRecord>();

	// the entry of the column, direction and mode, added with an empty histogram where there is none
	public IntArrayRecord getEntry(String name, int column, int direction, boolean strict) {
		// The lookup ignores the column, so a second column with the same name, direction and
		// strictness gets the first one's entry and key.
		IntArrayRecord entry = getStatistics(name, direction, strict);
		if (entry == null) {
			entry = new IntArrayRecord();
			entry.name = name;
			entry.key = column;
			entry.code = direction;
			entry.strict = strict;
			// The histogram starts with 100 zero bins.
			entry.values = new int[BIN_COUNT];
			entries.add(entry);
		}
		return entry;
	}

	// null where there is no such entry
	public IntArrayRecord getStatistics(String name, int direction, boolean strict) {
		for (IntArrayRecord entry : entries) {
			// Names are matched ignoring case.
			if (entry.name.equalsIgnoreCase(name) && entry.code == direction && entry.strict == strict) {
				return entry;
			}
		}
		return null;
	}

	// the column names of the entries, each once
	public ArrayList<String> getAttributeNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (IntArrayRecord entry : entries) {
			// Duplicates are checked with exact case here, so names that differ only in case are
			// both listed.
			if (!names.contains(entry.name)) {
				names.add(entry.name);
			}
		}
		return names;
	}
}
