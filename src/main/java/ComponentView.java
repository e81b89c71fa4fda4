/*
 * Applies a SampleProcessor to a Model and exposes the result as a single output channel. apply
 * records the source and walks its nodes. Each selected node's values are copied into a reused
 * float buffer, processed in place and written back. Channel 0 reports the last applied source.
 * Title, label, category, description and channel labels come from a string table built in the
 * static initializer.
 */
import javax.swing.JComponent;

public class ComponentView extends BasePanel2 implements Editable {
	protected SampleProcessor engine;
	protected Model currentSource;
	/**
	 * Reused across nodes and calls; reallocated only when a node's value count differs from the
	 * current length.
	 */
	protected float[] samples;
	public static boolean skipChecks;

	public ComponentView() {
		super();
		this.engine = new SampleProcessor();
		this.currentSource = null;
		this.samples = null;
		try {
			this.label = strings[1];
			this.category = strings[2];
			this.description = strings[3];
			this.active = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	public void setTarget(Object target) {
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

	protected void apply(Model source) throws Exception {
		boolean flag = skipChecks;

		try {
			// Stored before any processing, so getValue returns this source even if processing a
			// node fails.
			this.currentSource = source;
			int index = 0;

			do {
				// An empty model returns at once, having only recorded the source.
				if (index >= source.getNodeCount()) {
					return;
				}

				Node node = source.getNode(index);
				if (flag) {
					return;
				}

				if (node.selected) {
					SampleList values = node.getValues();
					if (this.samples == null) {
						this.samples = new float[values.size()];
					}

					// Example: a 1024-value node followed by a 512-value node replaces the buffer
					// with a 512-length array.
					if (this.samples.length != values.size()) {
						this.samples = new float[values.size()];
					}

					values.copyTo(this.samples);
					this.engine.process(this.samples);
					// Written back with the buffer's own length, which matches the node's value
					// count after the checks above.
					values.write(this.samples, this.samples.length);
				}

				++index;
			} while (!flag);
		} catch (Exception e) {
			// The first failure stops the walk; later nodes stay unprocessed and the view is
			// marked invalid with the exception message.
			ErrorLog.log(e);
			this.valid = false;
			this.errorMessage = e.getMessage();
		}
	}

	public int getChannelCount() {
		return 1;
	}

	public boolean isActive(int channel) throws Exception {
		if (skipChecks) {
			// With skipChecks set, odd channel numbers report active regardless of source.
			return (channel & 1) != 0;
		}

		if (channel == 0) {
			// Channel 0 is active only once apply has recorded a source.
			return this.currentSource != null;
		}

		return false;
	}

	public String getLabel(int channel) throws Exception {
		if (channel == 0) {
			// Channel 0 gets one label and every other channel shares a second.
			return strings[4];
		}

		return strings[5];
	}

	@Override
	public Model getValue(int channel) throws Exception {
		if (channel == 0) {
			return this.currentSource;
		}

		return null;
	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 82;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
