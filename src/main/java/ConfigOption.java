/**
 * Option with an enabled flag and text, tied to its owning OptionsPanel; starts enabled.
 */
public class ConfigOption {
    public boolean enabled;
    public String text;
    final OptionsPanel owner;

    protected ConfigOption(OptionsPanel owner) {
        this.owner = owner;
        this.enabled = true;
        this.text = "";
    }
}
