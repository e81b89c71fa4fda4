/**
 * A persistent task that zeroes one column in every row of the current database table, reporting
 * progress to a listener along the way. Once all rows are set it flushes the table. If anything
 * fails, it logs the error, stores the message in description and makes itself visible.
 */
public class ProgressTask extends PersistentItem
{
	public ProgressTask()
	{
		locked=true;
		label=strings[0];
		loaded=false;
		maxLength = 512;
	}
	
	/** do nothing */
	@Override
	protected void onLoaded()
	{
		
	}
	
	/*
	 * sets a column of the current table to 0, reporting progress to the listener
	 */
	@Override
	public boolean accepts(StatusListener listener)
	{
		try
		{
			Table table = AppContext.getInstance().db().getTable();
			long length = table.getRowCount();
			int column = table.getColumnIndex(strings[1]);
			// Progress is reported at rows 0, 100000, 200000 and so on. With 250000 rows the
			// listener sees 0, 40 and 80 percent and never 100 from this loop. An empty table
			// skips the loop, still flushes and returns true.
			for(long i=0;i<length;i++)
			{
				table.setValue(i,column,0);
				// report progress every 100000 rows
				if(i%100000L==0)
				{
					listener.setProgress(100.0*i/length);
				}
			}
			// The flush happens only after every row is set, so a failure partway through skips
			// it.
			table.flush();
			return true;
		}
		catch(Exception ex)
		{
			ErrorLog.record(ex);
			this.description=ex.getMessage();
			visible=true;
			return false;
		}
	}

	// Decodes the XOR-masked string table.
	private static final String[] strings;
	static
	{
		String[] v={"",""};
		for(int n=0;n<v.length;n++)
		{
			char[] ch=v[n].toCharArray();
			for(int i=0;i<ch.length;i++)
			{
				int key;
				switch(i%5)
				{
					case 0: key=124; break;
					case 1: key=114; break;
					case 2: key=9; break;
					case 3: key=25; break;
					default: key=31; break;
				}
				ch[i]^=key;
			}
			v[n]=new String(ch).intern();
		}
		strings=v;
	}

}
