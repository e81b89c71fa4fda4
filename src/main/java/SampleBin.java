public class SampleBin {
	public int count;
	public int slot;
	public int binIndex;
	final HeatMapLayer owner;

	/**
	 * Instantiates a new sample bin.
	 *
	 * @param owner    the owning histogram
	 * @param binIndex the bin index
	 */
	public SampleBin(HeatMapLayer owner, int binIndex) {
		this.owner = owner;
		this.count = 0;
		this.slot = 0;
		this.binIndex = binIndex;
	}

	/**
	 * Increment.
	 */
	public void increment() {
		count++;
	}
};
