/*
 * Rebuilds a dataset from a text file picked by a property: the first line holds the column titles
 * and each later line holds comma-separated row values. accepts opens the file, makes typed
 * columns from the header and copies rows into a working table. That table is flushed into the
 * dataset in batches, then the dataset is saved and a reload event is dispatched. The application
 * stays in an update from just before the old dataset file is deleted until saving ends or fails.
 * A missing file or any exception returns false with a description set.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends PersistentItem
{
	private static final String[] strings;
	// Decodes the XOR-masked string table
	static
	{
		// Each entry is unmasked by XOR with a key that cycles by character position mod 5 and is
		// then interned. The loop stores entry c before choosing the next source and ends after
		// index 14.
		String[] temp = new String[15];
		
		int c = 0;
		String string = "";
		
		for(;;)
		{
			char[] stringCharacters = string.toCharArray();
			for(int i = 0, l = stringCharacters.length; i < l; i++)
			{
				char mask = 'g';
				switch(i % 5)
				{
					case 0:
						mask = 'a';
						break;
					
					case 1:
						mask = ';';
						break;
					
					case 2:
						mask = 'Q';
						break;
					
					case 3:
						mask = 26;
						break;
				}
				
				stringCharacters[i] ^= mask;
			}
			
			temp[c] = new String(stringCharacters).intern();
			
			if(c == 14)
			{
				strings = temp;
				break;
			}
			
			switch(c)
			{
				case 0:
					string = "";
					break;
				
				case 1:
					string = "";
					break;
					
				case 2:
					string = "";
					break;
					
				case 3:
					string = "";
					break;
					
				case 4:
					string = "";
					break;
					
				case 5:
					string = "";
					break;
					
				case 6:
					string = "";
					break;
					
				case 7:
					string = "";
					break;
					
				case 8:
					string = "";
					break;
					
				case 9:
					string = "";
					break;
					
				case 10:
					string = "";
					break;
					
				case 11:
					string = "";
					break;
					
				case 12:
					string = "";
					break;
					
				case 13:
					string = "";
					break;
			}
			
			c++;
		}
	}
	
	public TraceTableLoader()
	{
		// Starts locked and not loaded, labelled with entry 0 of the string table.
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
	public boolean accepts(final StatusListener statusListener)
	{
		boolean flag = RuntimeFlags.active;
		try
		{
			String tableName = properties.getString(strings[8], strings[6]);
			AppContext appContext = AppContext.getInstance();
			String fileBase = FileUtils.combine(appContext.getBasePath(), strings[5]);
			// The table name is joined directly to the subfolder path and a fixed suffix, with no
			// separator added between them.
			String filePath = fileBase + "" + tableName + strings[12];
			String datasetPath;
			if(!flag)
			{
				if(!FileUtils.exists(filePath))
				{
					description = strings[10];
					return false;
				}
				statusListener.setTitle(strings[1]);
			}
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			String line;
			line = reader.readLine();
			datasetPath = line;
			if(!flag)
			{
				// A file with no header line can't be loaded, so the reader is closed and an error
				// dialog is shown before returning.
				if(line == null)
				{
					reader.close();
					JOptionPane.showMessageDialog(null, strings[14], strings[4], JOptionPane.ERROR_MESSAGE);
					return false;
				}
				datasetPath = appContext.getBasePath() + "" + strings[3];
			}
			appContext.beginUpdate();
			try
			{
				// The previous dataset file is removed inside the update, so the dataset is
				// rebuilt from scratch.
				FileUtils.delete(datasetPath);
				String name = FileUtils.combine(appContext.getBasePath(), strings[3]);
				DataTable dataTable = new DefaultPanel();
				dataTable.setName(strings[6]);
				ArrayList<String> columnTitles = NumberFormatter.tokenize(line, true);
				ValueType[] valueTypes = new ValueType[columnTitles.size()];
				int titleIndex = 0;
				// The column type is taken from the title's two-character suffix
				for(String title : columnTitles)
				{
					// The default type is Float. The three suffix checks run in order, so a later
					// match overrides an earlier one, and any match drops the title's last two
					// characters.
					ValueType type = ValueType.Float;
					String columnName = title;
					boolean matches;
					matches = title.endsWith(strings[7]);
					if(!flag)
					{
						if(matches)
						{
							type = ValueType.Double;
							columnName = title.substring(0, title.length() - 2);
						}
						matches = title.endsWith(strings[9]);
					}
					if(!flag)
					{
						if(matches)
						{
							type = ValueType.Float;
							columnName = title.substring(0, title.length() - 2);
						}
						matches = title.endsWith(strings[13]);
					}
					if(!flag)
					{
						if(matches)
						{
							type = ValueType.Int;
							columnName = title.substring(0, title.length() - 2);
						}
						dataTable.addColumn(columnName, type);
					}
					valueTypes[titleIndex++] = type;
					if(!flag)
					{
						continue;
					}
					break;
				}
				Dataset dataset = new Dataset(name, strings[6], dataTable, 8);
				line = reader.readLine();
				for(int lineIndex = 0, column = 0;; column = 0)
				{
					if(line != null)
					{
						ArrayList<String> parts = TextUtil.split(line, ',');
						int index = dataTable.addRow();
						if(flag)
						{
							return false;
						}
						while(column < parts.size())
						{
							String part = parts.get(column);
							// Empty or missing fields get a fixed placeholder from the string
							// table, so each field position is still written.
							if(flag || (part != null && !part.isEmpty()))
							{
								dataTable.setValue(index, column, part);
								if(!flag)
								{
									column++;
									continue;
								}
							}
							else
							{
								dataTable.setValue(index, column, strings[11]);
								column++;
								if(!flag)
								{
									continue;
								}
							}
						}
						line = reader.readLine();
						// Rows are flushed to the dataset in batches
						if(flag || dataTable.getRowCount() >= 1000)
						{
							// After each flush at 1000 rows the working table is emptied with
							// clear(false), so no row is appended twice.
							dataset.append(dataTable);
							dataTable.clear(false);
						}
						lineIndex++;
						if(lineIndex % 10000 == 0)
						{
							// Progress is reported after every 10,000 data lines.
							statusListener.setTitle(strings[2] + Integer.toString(lineIndex));
						}
						if(!flag)
						{
							continue;
						}
					}
					int rowCount = dataTable.getRowCount();
					if(flag)
					{
						return (rowCount & 1) != 0;
					}
					// At end of file the leftover partial batch is appended before saving.
					if(rowCount >= 1)
					{
						dataset.append(dataTable);
						dataTable.clear(false);
					}
					dataset.save((Logger)null);
					reader.close();
					appContext.endUpdate();
					EventDispatcher.dispatch(AppEvent.TraceTableReloaded, null, null);
					return true;
				}
			}
			catch(Exception e)
			{
				// Ends the update and closes the reader before rethrowing, so the outer handler
				// logs the error with the application no longer held in an update.
				appContext.endUpdate();
				reader.close();
				throw e;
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
}
