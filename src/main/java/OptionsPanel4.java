import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class OptionsPanel4
{

	//========================================================================
	//                              										 METHOD LISTING
	//========================================================================
	// Constructor: OptionsPanel4( PickTracker parent )
	// public double getFirstValue()
	// public double getSecondValue()
	// public String getSourceText()
	// public String getModeLabel()


	public JCheckBox checkBox;
	public JComboBox<String> modeCombo;
	public JTextField firstField;
	public JTextField secondField;
	public Debug source;
	final PickTracker owner;

	private static final String[] strings;

	 static {
		 String[] out = new String[5];
		 for (int index = 0; index < out.length; index++) {
		  String s = "";
		  char[] chars = s.toCharArray(); int count = chars.length;
		  for (int i = 0; i < count; i++) {
		   int key;
		   switch (i % 5) {
		    case 0: key = 24; break;
		    case 1: key = 115; break;
		    case 2: key = 88; break;
		    case 3: key = 41; break;
		    default: key = 54; break; }
		   chars[i] ^= key; }
		  out[index] = new String(chars).intern(); }
		 strings = out; }

	//-------------------------------------------------------------------------------
	//  											METHOD: Constructor
	// Creates the check box, mode list and text fields.
	//-------------------------------------------------------------------------------
	/**
	 * The constructor creates the components and fills the mode list, selecting its first entry.
	 * @param parent - An instance of the main pick tracker dialog
	 */	
	public OptionsPanel4(PickTracker parent)
	{

		owner = parent;
		checkBox = new JCheckBox(strings[4]);
		modeCombo = new JComboBox<String>();
		source = new Debug();
		firstField = new JTextField("");
		secondField = new JTextField(strings[3]);

		modeCombo.addItem(strings[2]);
		modeCombo.addItem(strings[0]);
		modeCombo.addItem(strings[1]);

		modeCombo.setSelectedIndex(0);
	}
	/**
	 * Reads the first text box as a double number, with 0.0 as the default.
	 * @return a double number representing the value contained in the first text box
	 */	
	public double getFirstValue()
	{
		return UiUtils.parseDoubleFieldClamped(firstField, 0.0, -1e30d, 1e30d);
	}

	public double getSecondValue()
		{
			return UiUtils.parseDoubleFieldClamped(secondField, 0.0, -1e30d, 1e30d);
		}

	public String getSourceText()
	{
		try
		{
			return source.getSelected();
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
		}
		return null;
	}

	public String getModeLabel()
	{
		int index = modeCombo.getSelectedIndex();
		if (Config3.flag==0) {
			if (index==0) return strings[2];
			index= modeCombo.getSelectedIndex();
		}
		return (index==1)?strings[0]:strings[1];
	}
}
