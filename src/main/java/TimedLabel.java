/**
 * Pairs a label with a long timestamp; the constructor stores both as given.
 */
public class TimedLabel {
	public String label;

	public long timestamp;

	/**
	 * Constructor
	 * Constructs a TimedLabel
	 */
	public TimedLabel(String label, long timestamp) {
		this.label = "";
		this.timestamp = 0;
		this.label = label;
		this.timestamp = timestamp;
	}

}
