public class TimedLabel {
	public String label;

	public long timestamp;

	/**
	 * Constructor
	 * Constructs a TimedLabel
	 */
	public TimedLabel(String m, long d) {
		this.label = "";
		this.timestamp = 0;
		this.label = m;
		this.timestamp = d;
	}

}
