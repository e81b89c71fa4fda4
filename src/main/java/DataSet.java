/** Holds the models of one data set of its owner. */

public class DataSet extends BaseData {

	// data

	public Model primary = new Model();
	public Model secondary = new Model();
	public Model tertiary = new Model();
	public Cursor cursor = new Cursor();
	public String label = strings[1];
	public int level = 1;
	final Owner owner;

	public DataSet(Owner owner) {

		super(1);
		this.owner = owner;

		// initialize data set

		try {

			boolean extended = AppContext.getInstance().isExtended();
			// A nonzero Owner.flag skips the offset and range setup; otherwise extended mode uses
			// offset 0 with setRange(0, 1) and plain mode uses offset 1 with setRange(0, 0), and
			// all three branches set the same names.
			if (Owner.flag != 0) {
				setNames(0, 0, strings[0], strings[1]);
			} else if (extended) {
				offset = 0;
				setRange(0, 1);
				setNames(0, 0, strings[0], strings[1]);
			} else {
				offset = 1;
				setRange(0, 0);
				setNames(0, 0, strings[0], strings[1]);
			}

			transientMap = true;
			saveValues = false;

			// index of owning component

			setOwnerIndex(owner.index);

		} catch (Exception e) {

			// Any failure here, including a null owner reaching setOwnerIndex, is logged instead
			// of thrown, so the data set can be left partly initialized.
			ErrorLog.log(e);
		}
	}

	// string table, decoded once at class load
	private static final String[] strings;
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// Each character is XORed with one of five keys picked by its index mod 5, and the
			// result is interned.
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 86;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
