/**
 * Base for configuration entries, keeping the owning ConfigSet plus title, label, format and unit
 * text.
 */
public class ConfigBase {
	final ConfigSet owner;
    String title;
    String label;
    String format;
    String unit;

    protected ConfigBase( ConfigSet owner) {
    	this.owner = owner;
    }

   
}
