/** A histogram to chart: the count of each bin, the largest count and the value range the bins span. */
public class ChartData {
	final PanelHost owner;

	/**
	 * Starts empty rather than null, so it can be iterated unchecked.
	 */
	public int[] counts = new int[0];
	public int maxCount;
	public double minimum;
	public double maximum;

	public ChartData(PanelHost owner) {
		this.owner = owner;
	}
}
