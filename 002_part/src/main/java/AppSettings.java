/** The program's settings; the optional features stay off until they are enabled. */
public class AppSettings {
    protected boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
