import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioGroup {
	/**
	 * Access to our parent
	 */
	final FieldGroup owner;

	/**
	 * The buttons of the radio group
	 */
	public ArrayList<JRadioButton> buttons;

	/**
	 * The label of the radio group
	 */
	public String label;

	/**
	 * The index of this radio group
	 */
	public int index;

	/**
	 * Constructor
	 * Constructs a radio button group
	 * 
	 * @param g A reference to the parent
	 * @param l The label of the radio button group
	 * @param i The index of this group
	 */
	public RadioGroup(FieldGroup g, String l, int i) {
		this.owner = g;
		this.buttons = new ArrayList<JRadioButton>();
		this.label = l;
		this.index = i;
	}

    /**
     * Add a button to the group
	 * 
	 * @param b The button to be added to this group
	 */
	public void addButton(JRadioButton b) {
		if (b != null)
			this.buttons.add(b);
	}
}
