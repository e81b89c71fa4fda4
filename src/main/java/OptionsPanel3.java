/*
 * A settings panel that has no visible component and reports itself as disabled. Its apply step
 * stores the given model and asks AppContext to open it under a name that saveName put into
 * settings. The stored model is then exposed at index 0 through hasModel and getValue. The shared
 * static TextExporter.mode changes both the connection check in apply and the answer of hasModel.
 */
import javax.swing.JComponent;

public class OptionsPanel3 extends BasePanel2 {
	protected Model model;
	private static final String[] strings;

	public OptionsPanel3() {
		this.model = null;
		try {
			this.active = true;
			this.label = OptionsPanel3.strings[2];
			this.category = OptionsPanel3.strings[1];
			this.description = OptionsPanel3.strings[3];
			this.editable = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle() {
		return OptionsPanel3.strings[6];
	}

	public void saveName(final String name) {
		try {
			// Stores the name under the same key apply reads it back from, so saveName must
			// precede apply for the name to take effect.
			settings.put(OptionsPanel3.strings[0], name);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public JComponent createComponent() throws Exception {
		return null;
	}

	@Override
	protected void apply(final Model model) throws Exception {
		int mode = TextExporter.mode;
		try {
			// Stored before the connection check, so getValue(0) returns the model even when
			// opening is skipped.
			this.model = model;
			final String name = settings.getString(OptionsPanel3.strings[0], "");
			final AppContext context = AppContext.getInstance();
			// This return also skips the AppContext.flag step below.
			if (mode == 0 && !context.isConnected()) {
				return;
			}
			context.openModel(this.model, name);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			// A failed open leaves the panel invalid with the exception message for display.
			this.valid = false;
			this.errorMessage = ex.getMessage();
		}
		if (AppContext.flag) {
			++mode;
			TextExporter.mode = mode;
		}
	}

	public int getPriority() {
		return 1;
	}

	public boolean hasModel(final int shift) throws Exception {
		if (TextExporter.mode != 0) {
			// While the mode is nonzero only the lowest bit matters: shift 3 gives true, shift 2
			// false.
			return (shift & 0x1) != 0x0;
		}
		if (shift == 0) {
			return this.model != null;
		}
		return false;
	}

	public String getKey(final int shift) throws Exception {
		if (shift == 0) {
			// Index 0 has its own key; every other index shares one key.
			return OptionsPanel3.strings[5];
		}
		return OptionsPanel3.strings[4];
	}

	@Override
	public Model getValue(final int shift) throws Exception {
		if (shift == 0) {
			return this.model;
		}
		return null;
	}

	// XOR-decodes an encoded string literal
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}
}
