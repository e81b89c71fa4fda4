import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector2 extends BaseDatabase 
{
	private static final String[] strings;
	
	static
	{
		String[] s = new String[6];
		String[] masked = { "", "", "", "", "", "" };
		// each character is XORed with a repeating five-value mask
		for (int n = 0; n < masked.length; n++)
		{
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 106; break;
					case 1: mask = 55; break;
					case 2: mask = 110; break;
					case 3: mask = 100; break;
					default: mask = 17; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			s[n] = new String(chars).intern();
		}
		strings = s;
	}

	/** Connects to the database referenced by the given name.
		*@param isLocal selects which URL prefix is used
		*@param name the name of the database, appended to the prefix to form the URL. */

	public DatabaseConnector2( boolean isLocal, String name)  throws Exception
	{
		super();
		try
		{
			if (isLocal)
			{
				this.prefix = strings[3];
			}
			else
			{
				this.prefix = strings[1];
			}
			this.name = name;
			this.url = this.prefix + this.name;
			this.url += strings[0];
			System.out.println(strings[2] + this.url);
			this.connection = DriverManager.getConnection(this.url);
			this.connection.setAutoCommit(false);
			this.ready = true;
		}
		catch (Exception err)
		{
			err.printStackTrace();
			JOptionPane.showMessageDialog(null,
				strings[5],
				strings[4] + name,
				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
