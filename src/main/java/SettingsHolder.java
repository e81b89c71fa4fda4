/*
 * Mutable settings: mode defaulting to Interactive, two optional callbacks, a changed flag and a
 * string-keyed property map.
 */
import java.util.HashMap;

public class SettingsHolder {
    public InteractionMode mode = InteractionMode.Interactive;
    public Callback primary = null;
    public Callback secondary = null;
    public boolean changed = false;
    public HashMap<String, Object> properties = new HashMap<>();
}
