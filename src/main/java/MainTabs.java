/*
 * Builds a tabbed pane with four tabs: a general panel, a sized table, a default table panel, and
 * a scrollable list showing the registry's shared list model. Tab titles come from a static string
 * table built when the class loads. The pane always reports itself available, and its title,
 * description and unit are read from the same table, with description and unit returning one
 * entry.
 */
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class MainTabs extends JTabbedPane implements Labeled
{

	private static final String[] lookupStrings = {
		decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
	};

	/**
	 * Restores each string by XORing every character with a key picked by its position modulo 5,
	 * then interns the result.
	 */
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 124;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String( chars ).intern();
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	public MainTabs()
	{
		// Any exception is printed and swallowed, so tabs added before the failure remain and
		// later ones are never added.
		try
		{
			addTab( lookupStrings[5], new GeneralPanel() );
			SizedTable table = new SizedTable();
			addTab( lookupStrings[2], table );
			DefaultTablePanel defaultTablePanel = new DefaultTablePanel();
			addTab( lookupStrings[4], defaultTablePanel );
			JList list = new JList();
			list.setModel( Registry.getInstance().getListModel());
			JScrollPane pane = new JScrollPane();
			pane.getViewport().setView(list);
			addTab( lookupStrings[3], pane );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getTitle()
	{
		return lookupStrings[0];
	}

	@Override
	public String getDescription()
	{
		return lookupStrings[1];
	}

	@Override
	public String getUnit()
	{
		return lookupStrings[1];
	}

}
