/** The program's settings; the optional features stay off until they are enabled. */
public class AppSettings {
    /**
     * Nothing in this class sets it, so isEnabled stays false until other code changes the field.
     */
    protected boolean enabled;
    protected final Preferences values = new Preferences();

    public boolean isEnabled() {
        return enabled;
    }

    // the setting's whole number, or the default where it has none
    public int getInt(String key, int defaultValue) {
        return values.getInt(key, defaultValue);
    }

    // the survey's zones
    protected final ZoneMap flags = new ZoneMap();

    public ZoneMap getFlags() {
        return flags;
    }

    public void setOption(String key, boolean value) {
        values.putBoolean(key, value);
    }

    // the setting's text, or the default where it has none
    public String getValue(String key, String defaultValue) {
        return values.getString(key, defaultValue);
    }
}
