import java.util.LinkedHashMap;
import java.util.Set;

/** A set of settings, each a key with a text value, kept in the order they were put. */
public class Preferences {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public Set<String> keys() {
		return values.keySet();
	}
}
