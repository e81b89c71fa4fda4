/*
 * Writes one attribute of a model's nodes to a text file, one line per node, choosing the
 * attribute from a stored setting and the folder from a shared cache. apply keeps one writer open
 * across calls and reopens it, replacing any existing file, only when the cached folder changes. A
 * static mode switches apply to a probe path that writes nothing. Failures are logged and mark the
 * exporter invalid with the exception message.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class TextExporter extends BasePanel2
{

	private static final String[] lookupStrings = {
		decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
		,decode( "" )
	};

	/**
	 * Same position-keyed XOR as elsewhere, with its own five keys.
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
					key = 80;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String( chars ).intern();
	}

	/**
	 * Shared by all instances: zero means write, and any nonzero value makes apply return before
	 * writing and makes hasNode test only the low bit of the id.
	 */
	public static int mode;

	protected Model root = null;
	/**
	 * Folder the open writer belongs to, compared case-insensitively with the cached folder on
	 * each apply.
	 */
	protected String lastValue = "";
	protected String outputPath = "";
	
	protected PrintWriter	writer;

	
	public TextExporter()
	{
		
		try
		{
			label = lookupStrings[5];
			description = lookupStrings[4];
			category = lookupStrings[3];
			active = true;
			editable = false;
		}
		catch( Exception ex )
		{
			ErrorLog.report( ex );
		}
	}

	@Override
	public String getTitle()
	{
		return lookupStrings[0];
	}

	/**
	 * Stores the attribute name under the settings key that apply reads to choose the column.
	 */
	public void storeValue( String value )
	{
		try
		{
			settings.put( lookupStrings[6], value );
		}
		catch( Exception ex )
		{
			ErrorLog.report( ex );
		}
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public JComponent createComponent() throws Exception
	{
		return null;
	}

	protected void apply( Model root ) throws Exception
	{
		// Mode is read once, so every check in this call sees the same value.
		int flag = mode;
		try
		{
			this.root = root;
	
			String lastAdded = settings.getString( lookupStrings[6], "" );
			// If the schema lacks the stored attribute, the call ends quietly with root already
			// set.
			if( !root.getSchema().contains( lookupStrings[7], lastAdded) )
				return;
			if( flag == 0 && !Cache.values.containsKey( lookupStrings[8] ))
				return;

			String outDir = (String) Cache.values.get( lookupStrings[8] );
			int index;
			// a nonzero mode skips writing and only probes the first node
			if( flag != 0 )
			{
				index = outDir.equalsIgnoreCase( lastValue ) ? 1 : 0;
			}
			else
			{
				if( !outDir.equalsIgnoreCase( lastValue ))
				{
					if( writer != null )
						writer.close();
					lastValue = outDir;
					// Path is the folder plus the attribute name, e.g. "out/" and "height" give
					// "out/height".
					outputPath = outDir + "" + lastAdded;
					if( FileUtils.exists( outputPath ))
						FileUtils.delete( outputPath );
					FileWriter fos = new FileWriter(outputPath);
					writer = new PrintWriter(new BufferedWriter( fos ));
				}
				index = root.getSchema().indexOf( lookupStrings[7], lastAdded);
			}
			ValueType type = root.getSchema().typeOf( lookupStrings[7], lastAdded);
			// Int and Short values print as integers, all others as doubles, so three nodes give
			// three lines.
			for (int i = 0; i < root.getNodeCount(); i++)
			{
				Node node = root.getNode( i );
				// In probe mode the call ends at the first node, before anything is written.
				if( flag != 0 )
					return;
				if( type == ValueType.Int || type == ValueType.Short )
				{						
					int ivalue = node.getAttributes().getInt( index );
					writer.println( ivalue );
				}
				else 
				{
					double dvalue = node.getAttributes().getDouble( index );
					writer.println( dvalue );
				}
			}
			// the writer stays open for the next model written to the same folder
			if( writer != null )
				writer.flush();
		}
		catch( Exception ex )
		{
			ErrorLog.report( ex );
			valid = false;
			errorMessage = ex.getMessage();
		}
	}

	public int getCount()
	{
		return 1;
	}
	
	public boolean hasNode( int id ) throws Exception
	{
		// In write mode only id 0 exists, once apply has set root; in probe mode odd ids count,
		// e.g. 3 yes, 4 no.
		return mode != 0? (id & 1) != 0 : id==0?root != null : false;
	}

	public String getLabel( int index ) throws Exception
	{
		return index == 0? lookupStrings[1] : lookupStrings[2];
	}
	
	@Override
	public Model getValue( int id )  throws Exception
	{
		return id==0?root:null;
	}
}
