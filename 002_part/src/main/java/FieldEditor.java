import javax.swing.JTextField;

// Text field with a label and a default value, owned by a field group
public class FieldEditor {
	public String label;
	public String defaultValue;
	public JTextField valueField;

	final FieldGroup owner;

	public FieldEditor(FieldGroup g, String l, JTextField v, String d) {
		this.owner = g;
		label = l;
		defaultValue = d;
		if(defaultValue.isEmpty()) {
			defaultValue = "";
		}
		valueField = v;
	}
}
