/*
 * Builds a set of mutually exclusive radio buttons from the given entry strings and reports each
 * click through its own notifier. Buttons keep the order of the entries, so a button's index
 * matches its entry. Listeners on getModel() receive this panel as sender with a null value, and
 * read the choice back through getSelectedIndex.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel
	extends BasePanel
	implements ActionListener {
	
	protected Notifier2 model;
	
	protected ArrayList<JRadioButton> buttons;
	
	protected ButtonGroup group;
	
	public Notifier2 getModel() {
		return this.model;
	}
	
	public RadioGroupPanel(Orientation orientation, String label, String... entries) {
		super(orientation, 0, label);

		this.model = new Notifier2();
		
		this.buttons = new ArrayList<JRadioButton>();

		this.group = new ButtonGroup();
		
		try {
			for (String entry : entries) {
				JRadioButton r = new JRadioButton(entry);
				
				this.addComponent(r, 0);
				
				r.addActionListener(this);
				this.group.add(r);
				this.buttons.add(r);
			}
			
			// With no entries, get(0) throws. The exception is logged and the panel stays empty.
			this.buttons.get(0).setSelected(true);

		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}
	
	public void selectButton(int index) {
		try {
			// An out-of-range index is logged and the selection is left unchanged. Swing's
			// setSelected fires no ActionEvent, so the model's listeners are not told.
			this.buttons.get(index).setSelected(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
		
	}
	
	public int getSelectedIndex() {
		try {
			for (int n = 0; n < this.buttons.size(); n++) {
				boolean selected = this.buttons.get(n).isSelected();
				
				if (selected) {
					return n;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
		
		// Reached when no button is selected or the list is empty. It returns 0, the same index
		// the constructor preselects.
		return 0;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.model.fireEvent(this, null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		} 
	}	
}
