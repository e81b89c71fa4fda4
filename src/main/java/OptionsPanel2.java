/*
 * Creates the widgets of one options entry for an OptionsDialog: a check box and a label field
 * whose texts come from a string table decoded at class load, a value field that starts at "0",
 * and a Debug instance. All of them are built in the constructor and held in public fields, which
 * outside code can place and read directly.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionsPanel2
{
    public Debug	settingsPanel;
    public JCheckBox	enabledBox;
    public JTextField 	labelField;
    public JTextField	valueField;
	private static final String[] decodedStrings;
	final OptionsDialog		owner;

	static
	{
	    String[] encoded = { "", "" };
	    decodedStrings = new String[encoded.length];
	    for (int i = 0; i < encoded.length; i++)
		decodedStrings[i] = decode(encoded[i]);
	}

	//Reverses the XOR encoding of the string table.
	private static String decode(String text)
	{
	    char[] chars = text.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
		int	key;
		// The key repeats every five characters. Because XOR undoes itself, one routine both
		// encodes and decodes.
		switch (i % 5)
		{
		case 0: key = 71; break;
		case 1: key = 121; break;
		case 2: key = 24; break;
		case 3: key = 76; break;
		default: key = 119; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}


protected OptionsPanel2(OptionsDialog owner)
{
	this.owner = owner;

    enabledBox  	= new JCheckBox(decodedStrings[1]);
    settingsPanel      	= new Debug();
    valueField  	= new JTextField("0");
    labelField  	= new JTextField(decodedStrings[0]);
}
}
