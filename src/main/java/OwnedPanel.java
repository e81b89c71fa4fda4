import javax.swing.JPanel;

// panel owned by a settings panel

public class OwnedPanel extends JPanel { 
	
	// data
	
	final SettingsPanel owner;
	
	// constructor
	
	protected OwnedPanel(SettingsPanel owner) {
		
		super();
		
		this.owner = owner;
	}
}
