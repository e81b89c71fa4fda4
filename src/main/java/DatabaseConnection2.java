/*
 * Opens a JDBC connection whose URL is the file path wrapped between two entries of a string
 * table, turns auto-commit off and marks the object connected. A static initializer fills that
 * two-entry table once, and any failure while connecting is logged and rethrown.
 */
import java.sql.DriverManager;

public class DatabaseConnection2 extends BaseDatabase {

	public DatabaseConnection2(String filePath) throws Exception {
		try  {
			urlPrefix = sa[0];
			path = filePath;
			url = urlPrefix+filePath+sa[1];
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected = true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	private static final String sa[];

	// decodes the string table
	static {
		String s="";
		String[] array=new String[2];
		String[] stringBuffer=array;
		int i=0;
		int j=-1;
		decode:
		while (true) {
			int in=j;
			char[] charArray=s.toCharArray();
			int length=charArray.length;
			for (int j2=0;length>j2;j2++) {
				char c;
				switch (j2%5) {
				default:
					c='r';
					break;
				case 1:
					c='x';
					break;
				case 2:
					c='\u0013';
					break;
				case 3:
					c='F';
					break;
				case 0:
					c='$';
					break;
				}
				// Each character is XORed with one of five key characters picked by its position
				// modulo 5, so running the loop twice restores the input.
				charArray[j2]=(char)(charArray[j2]^c);
			}
			s=new String(charArray).intern();
			// The first pass has j at -1, hits the default branch and stores entry 0; it then sets
			// i to 1 and j to 0, so the second pass stores entry 1 and leaves the loop.
			switch (in) {
			case 0:
				stringBuffer[i]=s;
				break decode;
			default:
				stringBuffer[i]=s;
				stringBuffer = array;
				i = 1;
				s = "";
				j = 0;
				break;
			}
		}
		sa=array;
	}
}
