/*
 * Exports the app database table to a text file under the app's base path, reporting progress to a
 * listener, and returns whether the export finished. It writes a header line of column names, with
 * a suffix added for Int, Float and Double columns, and then one line per row. The static abort
 * flag is copied once on entry, so changing it later does not affect an export already running. On
 * any exception the error is logged, its message is stored in description and the item is made
 * visible.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends PersistentItem
{
	/**
	 * When true at the start of accepts, the header loop stops before its first column and the row
	 * loop returns false before writing a row.
	 */
	public static boolean abort;
	
	/**
	 * The item starts locked and not loaded, with its label taken from the string table and a
	 * maxLength of 512.
	 */
	public CsvExporter()
	{
		locked = true;
		label = strings[0];
		loaded = false;
		maxLength = 512;
	}

	@Override
	protected void onLoaded()
	{
	}

	@Override
	public boolean accepts(StatusListener listener) 
	{
		boolean abort = CsvExporter.abort;
		try
		{
			// The file-name part comes from properties, with a string-table entry as the default.
			String fileDesc = properties.getString(strings[8], strings[2]);
			AppContext app = AppContext.getInstance();
			Table table = app.db().getTable();
			// The path is built from the base path joined with a folder entry, then the file-name
			// part and a suffix.
			String path = FileUtils.combine(app.getBasePath(), strings[1]);
			path += "" + fileDesc +strings[3];
			listener.setMessage(strings[5]);
			// FileWriter creates or truncates the file, and a failure to open it goes to the catch
			// block.
			BufferedWriter writer = new BufferedWriter(new FileWriter(path));
			try
			{
				// the header line is only terminated when no column was skipped
				boolean headerComplete = true;
				for(int i=0; i<table.getColumnCount(); i++)
				{
					if (abort)
					{
						headerComplete = false;
						break;
					}
					if (i >= 1)
					writer.write("");
					String heading = table.getColumnName(i);
					// Each type check appends its own suffix, and columns of any other type keep
					// the plain name.
					if (table.getColumnType(i) == ValueType.Int)
					{
						heading += strings[6];
					}
					if (table.getColumnType(i) == ValueType.Float)
					{
						heading += strings[4];
					}
					if (table.getColumnType(i) == ValueType.Double)
					{
						heading += strings[7];
					}
					writer.write(heading);
				}
				if (headerComplete)
				{
					writer.newLine();
				}
				for(int j=0; j<table.getRowCount(); j++)
				{
					if (abort)
					{
						return false;
					}
					for(int i=0; i<table.getColumnCount(); i++)
					{
						if (i >=1)
						writer.write("");
						writer.write(String.valueOf(table.getValue(j, i)));
					}
					writer.newLine();
					// Progress is reported on every 1000th row, starting at row 0. For example,
					// j=2000 with 4999 rows gives 100*2000/5000 = 40; the +1 keeps the divisor
					// above zero.
					if(j % 1000==0)listener.setProgress(100.0*j/(table.getRowCount() + 1L));
				}
				// The finally block closes the writer again, and a second close of a
				// BufferedWriter has no further effect.
				writer.close();
				return true;
			}
			finally
			{
				writer.close();
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
	}

	private static final String[] strings;
	
	// decodes the XOR-masked string table
	static
	{
		String[] a = new String[9];
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		// Each character is XORed with a key picked by its position mod 5, so index 7 uses the key
		// for case 2. The result is interned.
		for (int idx = 0; idx < encoded.length; idx++)
		{
			char[] chars = encoded[idx].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 100; break;
					case 1: key = 68; break;
					case 2: key = 86; break;
					case 3: key = 35; break;
					default: key = 111; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			a[idx] = new String(chars).intern();
		}
		strings = a;
	}

}
