/**
 * Holds the buffers, channels, gate, trackers and data targets for one ChartPanel. The constructor
 * creates every field except output and controller, which stay null, and sets selectedIndex to
 * -9999.
 */
public class SignalRouter {
	public int selectedIndex;

	public Model primaryBuffer;

	public Model secondaryBuffer;

	public Model tertiaryBuffer;

	public Model5 leftChannel;

	public Model5 rightChannel;

	public Options2 gate;

	public ClickTracker firstStage;

	public CursorTracker mixer;

	public ClickTracker secondStage;

	public DataSource2 output;
	public DataModel controller;
	final ChartPanel host;

	protected SignalRouter(ChartPanel host) {
		this.host = host;
		this.selectedIndex = -9999;
		this.primaryBuffer = new Model();
		this.secondaryBuffer = new Model();
		this.tertiaryBuffer = new Model();
		this.leftChannel = new Model5();
		this.rightChannel = new Model5(true);
		this.gate = new Options2();
		this.firstStage = new ClickTracker(1);
		this.mixer = new CursorTracker();
		this.secondStage = new ClickTracker(2);
        // Each router built while verbose is set adds one to the shared flag. Any nonzero value
        // makes the SettingsPanel mode checks use the raw bits.
        if (AppContext.verbose) ++Config3.flag;
	}
}
