/**
 * Public count, bounds and total fields tied to a Model5 owner.
 */
public class SampleStats {
	final Model5 owner;
	public int count = 0;
	public double minValue = 0;
	public double maxValue = 0;
	public int    total = 0;
	protected SampleStats(Model5 owner) {
		this.owner = owner;
	}
}
