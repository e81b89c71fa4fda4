/*
 * Offers three mode names from the strings table and maps the chosen row to an InteractionMode by
 * position.
 */
import javax.swing.JComboBox;

/**
 * A combobox for selecting the mode
 */
public class ModeComboBox extends JComboBox<String>
{
	final Flags5 flags5;
	
	public ModeComboBox(Flags5 flags5)
	{
		boolean enabled = Flags5.enabled;
		this.flags5=flags5;
		addItem(strings[2]);
		addItem(strings[1]);
		addItem(strings[0]);
		if(enabled)
			AppContext.toggleFlag=!AppContext.toggleFlag;
	}

	public InteractionMode getSelected()
	{
		// The selected index is used directly as an enum position, so the addItem order must match
		// the InteractionMode order. With nothing selected the index is -1 and the array lookup
		// throws.
		return InteractionMode.values()[getSelectedIndex()];
	}

	// Decodes the XOR-masked string table.
	private static final String[] strings;
	static
	{
		String[] v={"","",""};
		for(int n=0;n<v.length;n++)
		{
			char[] ch=v[n].toCharArray();
			for(int i=0;i<ch.length;i++)
			{
				int key;
				switch(i%5)
				{
					case 0: key=120; break;
					case 1: key=124; break;
					case 2: key=103; break;
					case 3: key=47; break;
					default: key=116; break;
				}
				ch[i]^=key;
			}
			v[n]=new String(ch).intern();
		}
		strings=v;
	}

}
