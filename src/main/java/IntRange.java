/**
 * Representation of an integer range
 *
 */
public class IntRange {
	public int startIndex;
	public int endIndex;

	protected boolean initialized = false;
	
	/**
	 * Bounds are inclusive and mean nothing until include sets initialized; a fresh or reset range
	 * holds stale or zero values here.
	 */
	protected int minValue = 0;
	protected int maxValue = 0;

	private static final String strings = decode("");

	// XOR-decodes the stored string
	private static String decode(String encoded) {
		int[] key = { 35, 97, 93, 35, 7 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}
	
	/**
	 * On the normal path, returns false for an uninitialized range, otherwise whether minValue <=
	 * value <= maxValue, so with bounds 2 and 5 both 2 and 5 are inside and 6 is not.
	 */
	public boolean contains(int value) {
		
		boolean cancelled = TaskState.cancelled;
		boolean contains = initialized;
		if (!cancelled) {
			if (!contains) 
				return false;
			contains = value >= minValue;
			if (!cancelled) {
				if (!contains)
					return false;
				contains = value <= maxValue;
				if (cancelled)
					return contains;
			}
		}
		
		return contains;
	}

	/**
	 * Only clears the flag; the old bounds stay and are overwritten by the next include.
	 */
	public void reset() {

		initialized = false;
	}

	public boolean isInitialized() {

		return initialized;
	}

	/**
	 * Difference of the inclusive bounds, so min 3 and max 7 give 4 and a one-value range gives 0;
	 * throws while uninitialized, so callers must include a value first.
	 */
	public int getSpan() throws Exception {
		boolean cancelled = TaskState.cancelled;
		int init = this.initialized ? 1 : 0;
		if (!cancelled) {
			if (init == 0) 
				throw new Exception(strings);
			init = maxValue - minValue;
		}
		
		return init;
	}

	public int getMin() throws Exception {
		boolean cancelled = TaskState.cancelled;
		int init = this.initialized ? 1 : 0;
		if (!cancelled) {
			if (init == 0) 
				throw new Exception(strings);
			init = minValue;
		}
		
		return init;
	}

	public int getMax() throws Exception {
		boolean cancelled = TaskState.cancelled;
		int init = this.initialized ? 1 : 0;
		if (!cancelled) {
			if (init == 0) 
				throw new Exception(strings);
			init = maxValue;
		}
		
		return init;
	}

	/**
	 * Widens this range to cover both ends of another initialized range; a null or uninitialized
	 * other leaves this range unchanged, and an exception from the getters is printed, not
	 * rethrown.
	 */
	public void merge(IntRange other) {

		try {
			if ((TaskState.cancelled || other != null) && (TaskState.cancelled || other.isInitialized())) {
				include(other.getMax());
				include(other.getMin());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An empty array returns with no change.
	 */
	public void includeAll(int[] values) { if (!TaskState.cancelled) { try {
		if (TaskState.cancelled || values != null) {
			if (values.length < 1)
				return;

			// Including the first value starts an uninitialized range at that value, so the loop
			// that follows can widen minValue and maxValue directly without checking initialized.
			include(values[0]);

			// The loop starts again at index 0, which is harmless because values[0] is already
			// inside the bounds.
			int i = 0; if (TaskState.cancelled) return;
			while (TaskState.cancelled || i < values.length) { minValue = Math.min(minValue, values[i]); maxValue = Math.max(maxValue, values[i]); i++; if (TaskState.cancelled) return; }
		}
	} catch (Exception e) { ErrorLog.report(e); } } }


	/**
	 * The first value after creation or reset sets both bounds to itself; each later value only
	 * widens them, so include(5) then include(2) leaves min 2 and max 5.
	 */
	public void include(int value) { boolean cancelled = TaskState.cancelled; if (!cancelled) { if (initialized) { minValue = Math.min(minValue, value); maxValue = Math.max(maxValue, value); if (!cancelled) return; } minValue = value; maxValue = value; } initialized = true; }
}
