/*
 * Opens a JDBC connection whose URL joins a prefix, the database name and a suffix, all taken from
 * the class's string table. isLocal chooses the prefix. Auto-commit is switched off, so changes on
 * this connection take effect only when committed. Any failure prints the stack trace, shows an
 * error dialog and ends the process. The static initialiser builds the string table before any
 * constructor runs.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector
  extends BaseDatabase
{
  private static final String[] strings;
  
  public DatabaseConnector(boolean isLocal, String name)
    throws Exception
  {
    int flag = DbFlags.flag;
    // The slot-0 prefix is used only when isLocal is true and the flag is zero. Every other case
    // uses slot 4.
    if (flag == 0 && isLocal) {
      this.urlPrefix = strings[0];
    } else {
      this.urlPrefix = strings[4];
    }
    try
    {
      this.databaseName = name;
      this.url = this.urlPrefix;
      this.url += name;
      this.url += strings[3];
      // DriverManager picks the registered driver that accepts this URL.
      this.connection = DriverManager.getConnection(this.url);
      this.connection.setAutoCommit(false);
      this.connected = true;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Message type 0 is JOptionPane.ERROR_MESSAGE. The dialog title is table slot 1 followed by
      // the database name.
      JOptionPane.showMessageDialog(null, strings[2], strings[1] + name, 0);
      // Exit status 1 stops the process, so a failed constructor never returns to its caller.
      System.exit(1);
    }
  }
  
  // Decodes the XOR-obfuscated string table.
  static
  {
    String[] arrayOfString = new String[5];
    int index = 0;
    String encoded = "";
    int step = -1;
    for (;;)
    {
      char[] chars = encoded.toCharArray();
      for (int j = 0; j < chars.length; j++)
      {
        int key;
        // Each character is XORed with one of five keys, chosen by its position mod 5, and the
        // keys repeat every five characters.
        switch (j % 5)
        {
        case 0: 
          key = 70;
          break;
        case 1: 
          key = 38;
          break;
        case 2: 
          key = 21;
          break;
        case 3: 
          key = 91;
          break;
        default: 
          key = 27;
          break;
        }
        chars[j] = ((char)(chars[j] ^ key));
      }
      String decoded = new String(chars).intern();
      // The step state machine stores results into slots 0, 1, 2, 3 and 4 in that order. It leaves
      // the loop after slot 4.
      switch (step)
      {
      case 0: 
        arrayOfString[index] = decoded;
        index = 2;
        encoded = "";
        step = 1;
        continue;
      case 1: 
        arrayOfString[index] = decoded;
        index = 3;
        encoded = "";
        step = 2;
        continue;
      case 2: 
        arrayOfString[index] = decoded;
        index = 4;
        encoded = "";
        step = 3;
        continue;
      case 3: 
        arrayOfString[index] = decoded;
        break;
      default: 
        arrayOfString[index] = decoded;
        index = 1;
        encoded = "";
        step = 0;
        continue;
      }
      break;
    }
    strings = arrayOfString;
  }
}
