/*
 * Serves tiles from a data file through an index file. The constructor reads the index header and
 * records, then keys each record in tree by its sizeX and sizeY. hasTile and drawTile look tiles
 * up by x and y. drawTile reads the tile's byte block, adds one node per record to the model with
 * scaled samples, min, max and a trip value, and stops at the first record whose coordinates do
 * not match. SizedRecord.toggled, read once per call, cuts these loops short when set.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TileStore
{
	public boolean isLoaded() { return loaded; }
	protected ResultList<SizedRecord> tree = new ResultList<SizedRecord>();
	protected ArrayList<SizedRecord> entries = new ArrayList<SizedRecord>();
	protected String basePath = "";
	protected String dataPath = "";
	protected String indexPath = "";
	protected boolean loaded = false;
	/**
	 * Bytes per record in the data file, read from the index header.
	 */
	protected int recordSize;
	protected int count;
	/**
	 * Sample buffer reused across records and calls, grown only when too small.
	 */
	protected float[] buffer = new float[1000];
	
	public TileStore(String path)
	{
		boolean u = SizedRecord.toggled;
		try
		{
			basePath = path;
			dataPath = basePath + "" + strings[5];
			indexPath = basePath + "" + strings[4];
			if (FileUtils.exists(dataPath))
			{
				if(u || FileUtils.exists(indexPath))
				{
					try (RandomAccessFile file = new RandomAccessFile(indexPath, strings[3]))
					{
						int magic = file.readInt();
						if (u)
						{
							return;
						}
						// Only a magic value of 1000 loads the index; any other value leaves
						// loaded false and tree empty.
						if(magic == 1000)
						{
							count = file.readInt();
							recordSize = file.readInt();
							int recCount = file.readInt();
							for(int i=0; i<recCount && !u; i++)
							{
								SizedRecord record = new SizedRecord(file);
								entries.add(record);
								if (u)
								{
									break;
								}
							}
							for (SizedRecord entry : entries) 
							{
								// Records are keyed by sizeX and sizeY, which act as the tile
								// coordinates for lookups.
								tree.put(entry, entry.sizeX, entry.sizeY);
								if (u)
								{
									break;
								}
							}
							loaded = true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	public boolean hasTile(int x, int y)
	{
		try
		{
			return tree.contains(x, y);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
		// Reached only when the lookup threw; the error is logged and the tile counts as absent.
		return false;
	}
	
	public void drawTile(Model model, int x, int y)
	{
		boolean u = SizedRecord.toggled;
		try
		{
			SizedRecord rec = null;
			if (!u)
			{
				if (!hasTile(x, y))
				{
					return;
				}
				rec = tree.get(x, y);
			}
			if (u || !u)
			{
				int length = rec.recordCount * recordSize;
				ByteBuffer data = BufferAllocator.allocate(0, length+10000);
				try (RandomAccessFile file = new RandomAccessFile(dataPath, strings[3]))
				{
					// The tile's block starts at record firstRecord and spans recordCount records
					// of recordSize bytes.
					file.seek(rec.firstRecord * recordSize);
					file.read(data.array(), 0, length);
				}
				// The returned column index is where each node's trip value is stored below.
				int trackNo = model.getSchema().addColumn(strings[2], strings[1], ValueType.Int);
				for(int i=0; i<rec.recordCount && !u; i++)
				{
					// Each record holds x at 0, y at 4, trip at 8, sample count at 12, min at 16,
					// max at 20, a divisor at 24, and 16-bit samples from byte 40.
					int offset = i * recordSize;
					int trip = data.getInt(offset + 8);
					int x2 = data.getInt(offset + 0);
					int y2 = data.getInt(offset + 4);
					int sampleCount = 0;
					if (u || x2 == x)
					{
						if (u || y2 == y)
						{
							sampleCount = data.getInt(offset + 12);
						}
						else
						{
							// A record for another tile aborts the draw after logging, and any
							// nodes already added remain.
							throw new Exception(strings[0]);
						}
					}
					else
					{
						throw new Exception(strings[0]);
					}
					// Samples are divided by the stored float, so a divisor of 100 turns a short
					// of 250 into 2.5.
					float scale = 1.0f/(data.getFloat(offset+24));
					float min = data.getFloat(offset+16);
					float max = data.getFloat(offset+20);
					int srcIndex = offset + 40;
					if (u || buffer.length < sampleCount)
					{
						// For example, 1500 samples with a 1000-slot buffer grow it to 1600.
						buffer = new float[sampleCount + 100];
					}
					for(int k=0; k<sampleCount && !u; k++)
					{
						buffer[k] = scale * data.getShort(srcIndex + 2 * k);
						
						if (u)
						{
							break;
						}
					}
					Node track = model.addNode();
					// Only the first sampleCount slots belong to this record; later slots may hold
					// values from earlier records.
					track.getValues().write(buffer, sampleCount);
					track.getValues().setMin(min);
					track.getValues().setMax(max);
					track.getAttributes().setInt(trackNo, trip);
					if (u)
					{
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings;
	
	// decodes the XOR-masked string table
	static
	{
		String[] a = new String[6];
		String[] encoded = { "", "", "", "", "", "" };
		// Each character is XORed with a key chosen by its position mod 5.
		for (int idx = 0; idx < encoded.length; idx++)
		{
			char[] chars = encoded[idx].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 57; break;
					case 1: key = 42; break;
					case 2: key = 103; break;
					case 3: key = 13; break;
					default: key = 84; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			a[idx] = new String(chars).intern();
		}
		strings = a;
	}

}
