/**
 * Groups the list models, slots, trackers and data references for one panel of its TablePanel
 * owner. The constructor creates the three lists, both Model5 slots and all four trackers, and
 * sets index to -9999; table and cursor stay null.
 */
public class PanelSet {
	public int index;

	public Model primaryList, secondaryList, tertiaryList;
	public Model5 firstSlot;
	public Model5 secondSlot;

	public Options2 tracker;
	public ClickTracker firstBar;
	public CursorTracker gauge;
	public ClickTracker secondBar;

	public DataSource2 table;
	public DataModel cursor;

	final TablePanel owner;

	protected PanelSet(TablePanel owner) {
		this.owner = owner;
		index = -9999;

		primaryList = new Model();
		secondaryList = new Model();
		tertiaryList = new Model();
		firstSlot = new Model5();
		secondSlot = new Model5(true);

		tracker = new Options2();
		firstBar = new ClickTracker(1);
		gauge = new CursorTracker();
		secondBar = new ClickTracker(2);
	}
}
