/*
 * An abstract base for items that carry a label, a state, display text and a Preferences bag
 * persisted as one child XML element. save wraps the properties in a new child element and appends
 * it to the given element. load clears the properties, then reads them back from that child and
 * runs the onLoaded hook only when the static nestingDepth is zero. Subclasses supply accepts and
 * may override onLoaded.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class PersistentItem {
	public String label;
	public ItemState status;
	public double weight;
	public boolean visible;
	public String description;
	public String notes;
	public String tooltip;
	public int maxLength;
	public Preferences properties;
	public boolean modified;
	/**
	 * A weak reference, so the item does not keep its Document2 reachable.
	 */
	public WeakReference<Document2> owner;
	public boolean locked;
	public boolean loaded;
	public boolean readOnly;
	public boolean active;
	public PairAnalysis parent;
	public String comment;
	public boolean hidden;
	/**
	 * Static, so one value governs load for every instance of every subclass.
	 */
	public static int nestingDepth;
	private static final String[] strings;

	public PersistentItem() {
		this.label = PersistentItem.strings[1];
		this.status = ItemState.Pending;
		this.weight = 0.0;
		this.visible = false;
		this.description = "";
		this.notes = "";
		this.tooltip = "";
		this.maxLength = 128;
		this.properties = new Preferences();
		this.modified = false;
		this.owner = null;
		this.locked = false;
		this.loaded = false;
		this.readOnly = false;
		this.active = true;
		this.comment = "";
		this.hidden = false;
	}

	public abstract boolean accepts(final StatusListener listener);

	public void save(final Element e) throws Exception {
		try {
			// Created through e's owner document, because DOM nodes may only be appended within
			// the document that created them.
			final Element child = e.getOwnerDocument().createElement(PersistentItem.strings[0]);
			this.properties.write(child, false, false);
			e.appendChild(child);
		} catch (Exception e2) {
			ErrorLog.log(e2);
			// Rethrown after logging so the caller still sees the failure.
			throw e2;
		}
	}

	public void load(final Element e) throws Exception {
		try {
			// Cleared even when nestingDepth is nonzero, which leaves the properties empty and
			// onLoaded not called.
			this.properties.clear();
			final Element child = XmlUtil.findChild(e, PersistentItem.strings[0], false);
			if (PersistentItem.nestingDepth == 0) {
				// A missing child leaves the properties empty, yet onLoaded still runs.
				if (child != null) {
					this.properties.read(child);
				}
				this.onLoaded();
			}
		} catch (Exception e2) {
			ErrorLog.log(e2);
			throw e2;
		}
	}

	protected void onLoaded() {
	}

	// XOR-decodes an encoded string literal
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode("") };
	}
}
