import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import org.w3c.dom.Element;

/** A set of settings, each a key with a text value, kept in the order they were put. */
public class Preferences {
	/**
	 * Insertion order is kept. Putting an existing key again keeps its first position.
	 */
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();
	private final LinkedHashMap<String, Preferences> nodes = new LinkedHashMap<>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		// The value is stored as text, so a null value is stored as "null".
		values.put(key, String.valueOf(value));
	}

	public Set<String> keys() {
		return values.keySet();
	}

	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Throws NumberFormatException when the stored text is not an integer. getNumber behaves the
	 * same way for decimals.
	 */
	public int getInt(String key, int defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public double getNumber(String key, double defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : Double.parseDouble(value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = values.get(key);
		// Any text other than "true", in any case, reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public void putDouble(String key, double value) {
		values.put(key, String.valueOf(value));
	}

	// the settings kept under a name, made empty on first use
	public Preferences getNode(String name) {
		return nodes.computeIfAbsent(name, n -> new Preferences());
	}

	public void clear() {
		values.clear();
		nodes.clear();
	}

	// each setting as an <entry key value> child of the element; sorted by key where sorted, and the named nodes as <node name> children where withNodes
	public void write(Element element, boolean sorted, boolean withNodes) {
		ArrayList<String> keys = new ArrayList<>(values.keySet());
		if (sorted) {
			Collections.sort(keys);
		}
		for (String key : keys) {
			Element entry = element.getOwnerDocument().createElement("entry");
			entry.setAttribute("key", key);
			entry.setAttribute("value", values.get(key));
			element.appendChild(entry);
		}
		if (withNodes) {
			for (String name : nodes.keySet()) {
				Element node = element.getOwnerDocument().createElement("node");
				node.setAttribute("name", name);
				nodes.get(name).write(node, sorted, true);
				element.appendChild(node);
			}
		}
	}

	/**
	 * Merges into the current settings rather than replacing them. An entry with an existing key
	 * overwrites it. An absent attribute reads as an empty string.
	 */
	public void read(Element element) {
		for (Element entry : XmlUtil.getChildren(element, "entry")) {
			values.put(entry.getAttribute("key"), entry.getAttribute("value"));
		}
		for (Element node : XmlUtil.getChildren(element, "node")) {
			getNode(node.getAttribute("name")).read(node);
		}
	}

	// writes the settings to the file as a properties text, a key=value line each
	public void save(String path) throws IOException {
		// Writes only this level's settings; named nodes are not saved. An existing file is
		// overwritten.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
			for (String key : values.keySet()) {
				writer.write(key + "=" + values.get(key));
				writer.newLine();
			}
		}
	}
}
