import javax.swing.JTextField;

// Text field with a label and a default value, owned by a field group
public class FieldEditor {
	public String label;
	public String defaultValue;
	public JTextField valueField;

	final FieldGroup owner;

	public FieldEditor(FieldGroup group, String name, JTextField field, String defaultText) {
		this.owner = group;
		label = name;
		defaultValue = defaultText;
		if(defaultValue.isEmpty()) {
			defaultValue = "";
		}
		valueField = field;
	}
}
