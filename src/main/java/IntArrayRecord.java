/** A statistics entry: the histogram of one column, direction and mode, and whether a balancing run acts on it. */
public class IntArrayRecord {
	public String name;
	// the trace-table column
	public int key;
	// the direction
	public int code;
	public boolean strict;
	public boolean selected;
	public int[] values;

	public int getMaxValue() {
		// Starts at 0, so empty or all-negative values give 0.
		int max = 0;
		for (int value : values) {
			max = Math.max(max, value);
		}
		return max;
	}
}
