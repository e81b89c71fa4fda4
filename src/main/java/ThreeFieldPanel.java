/*
 * Shows a raised title label, a grid of three rows that each pair a caption with an
 * ElementEditor's text field and type combo, and a status label. start commits the three editors
 * in the order A, B, C, and stop reloads them from context.messages using entry 8 with entries 7,
 * 6 and 9. onEvent only calls isRunning, which returns true.
 */
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Panel with three value rows
 */
public class ThreeFieldPanel extends BasePanel 
	implements ProcessControl, ValueListener 
{
	/**
	 * Entry 2 is the title, 5 and 3 are column headers, 0, 4 and 1 are row captions, and 8 with 7,
	 * 6 and 9 are the keys used in stop.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[10];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		strings = decoded;
	}

	// reverses the XOR obfuscation of the string table
	private static String decode(final String encoded) {
		// Same scheme as the other panels, with its own five keys cycling by index mod 5.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 22;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Construction
	 * @param context
	 */
	public ThreeFieldPanel(final Context3 context) {
		super(Orientation.Vertical, 3, null);
		try {
			// If context is null, the next line throws, and the rest of the layout is skipped and
			// only logged.
			this.context = context;
			
			Messages messages = this.context.messages;

			JLabel label = new JLabel(strings[2]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);

			addSpacing(30);

			// Each editor gets this panel, and all three must exist before the grid rows below
			// read their textField and typeCombo.
			rowA = new ElementEditor(this);
			rowB = new ElementEditor(this);
			rowC = new ElementEditor(this);
			
			// Row 0 holds headers in columns 1 and 2 only, leaving column 0 blank above the
			// captions; rows 1 to 3 put a caption in column 0 and one editor's field and combo in
			// columns 1 and 2.
			FormPanel grid = createGrid(0, 0);
			int row = 0;
			grid.placeWeighted(new JLabel(strings[5]), row, 1, 1.0, 8.0);
			grid.placeWeighted(new JLabel(strings[3]), row, 2, 1.0, 8.0);
			row = row + 1;
			grid.placeWeighted(new JLabel(strings[0]), row, 0, 1.0, 1.0);
			grid.placeWeighted(rowA.textField, row, 1, 1.0, 8.0);
			grid.placeWeighted(rowA.typeCombo, row, 2, 1.0, 8.0);
			row = row + 1;
			grid.placeWeighted(new JLabel(strings[4]), row, 0, 1.0, 1.0);
			grid.placeWeighted(rowB.textField, row, 1, 1.0, 8.0);
			grid.placeWeighted(rowB.typeCombo, row, 2, 1.0, 8.0);
			row = row + 1;
			grid.placeWeighted(new JLabel(strings[1]), row, 0, 1.0, 1.0);
			grid.placeWeighted(rowC.textField, row, 1, 1.0, 8.0);
			grid.placeWeighted(rowC.typeCombo, row, 2, 1.0, 8.0);
			
			addComponent(statusLabel, 0);
			addSpacing(10);
		} catch( final Exception e) {
		    ErrorLog.log(e);
		}
	}

	/**
	 * Value has been changed
	 * @param source
	 * @param value
	 */
	public void onEvent(final Object source, final Object value) {
		try {
			// The returned value is ignored, since isRunning always gives true.
			isRunning();
		} catch (final Exception e ) {
			ErrorLog.log(e);
		}
	}

	@Override
	public Notifier2 getSelection() {return null;}
	@Override
	public boolean isRunning() {return true;}

	/**
	 * Start process support
	 */
	@Override
	public void start() {
		try {
			// Committed in the order A, B, C; an exception in one skips the editors after it and
			// is only logged.
			rowA.commitValue();
			rowB.commitValue();
			rowC.commitValue();
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void reset() {}

	/**
	 * Stop process support
	 */
	@Override
	public void stop() {
		try {
			isRunning();

			Messages messages = context.messages;
			// Every row reads the same column group, entry 8, with its own key; an exception stops
			// the remaining rows from loading.
			rowA.setValue(messages.getColumn(strings[8], strings[7])); 
			rowB.setValue(messages.getColumn(strings[8], strings[6]));
			rowC.setValue(messages.getColumn(strings[8], strings[9])); 
		} catch (final Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Set in the constructor and read again in stop, so its messages must be available at both
	 * times.
	 */
	protected Context3 context;

	protected JLabel statusLabel = new JLabel(" ");

	protected ElementEditor rowA;
	protected ElementEditor rowB;
	protected ElementEditor rowC;
}
