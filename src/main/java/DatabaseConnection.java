/*
 * Opens a JDBC connection to a file-based database. The URL is built from a prefix, the file path
 * and a suffix from the string table. Auto-commit is turned off and open is set once the
 * connection exists. Any failure prints the stack trace, shows an error dialog with the path in
 * its title, and ends the process with status 1.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends BaseDatabase
{
	private static final String[] strings;
	
	//region strings
	// decodes the XOR-masked string table
	static {
		String[] a = new String[4];
		String[] encoded = { "", "", "", "" };
		// Each character is XORed with a key that cycles by its position mod 5.
		for (int idx = 0; idx < encoded.length; idx++)
		{
			char[] chars = encoded[idx].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 53; break;
					case 1: key = 122; break;
					case 2: key = 100; break;
					case 3: key = 34; break;
					default: key = 91; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			a[idx] = new String(chars).intern();
		}
		strings = a;
	}
	//endregion
	
	public DatabaseConnection(String filePath) throws Exception
	{
		try
		{
			urlPrefix = strings[3];
			path = filePath;
			url = urlPrefix + filePath;
			url += strings[2];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements stay in one transaction until commit is called on
			// the connection.
			connection.setAutoCommit(false);
			open = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[1], strings[0] + filePath, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
