import java.util.LinkedHashMap;
import java.util.Set;

/** A set of settings, each a key with a text value, kept in the order they were put. */
public class Preferences {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();
	private final LinkedHashMap<String, Preferences> nodes = new LinkedHashMap<>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public Set<String> keys() {
		return values.keySet();
	}

	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = values.get(key);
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
}
