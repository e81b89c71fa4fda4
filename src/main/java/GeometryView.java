/**
 * Tabbed statistics view in the geometry category.
 */

public class GeometryView extends StatsTabbedPane implements Labeled {

	// methods

	public GeometryView() throws Exception {

		// No exception is caught here, so any failure of the database lookup propagates out of the
		// constructor.
		super(AppContext.getInstance().getDatabase(), strings[0], Category.Geometry);
	}

	@Override
	public boolean isSelectable() {

		return true;
	}

	@Override
	public String getDescription() {

		// The description and the name passed to the superclass both come from strings[0].
		return strings[0];
	}

	@Override
	public String getTitle() {

		return strings[1];
	}

	@Override
	public String getUnit() {

		return strings[2];
	}

	// string table, decoded once at class load
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// Each character is XORed with one of five keys picked by its index mod 5, and each
			// result is interned.
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 122;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
