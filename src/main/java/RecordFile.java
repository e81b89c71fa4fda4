/*
 * Opens a folder holding three files (an index, a header table and a data file of 4-byte integers)
 * and serves slices of them by session and record. The constructor checks that all three files
 * exist and that the index is valid, then reads a version-1000 header listing RecordHeader entries
 * and files each under its session and record in the lookup. The loaded flag turns true only if
 * all of that succeeds. loadValues then finds a header, has the index add that header's node range
 * to a Model, and writes the matching integers from the data file into an int column on those
 * nodes.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecordFile
{
protected String basePath;
protected String indexPath;
protected String headerPath;
protected String dataPath;
protected boolean loaded;
protected Buffer index;
protected int[] rowIndexes;
protected ResultList<RecordHeader> lookup;
protected ArrayList<RecordHeader> records;

public boolean isLoaded()
{
  return loaded;
}


public RecordFile(String folderPath)
{
  this.basePath = "";
  this.indexPath = "";
  this.headerPath = "";
  this.dataPath = "";
  this.loaded = false;
  this.index = new Buffer();
  // Starts with room for 200 rows and is grown by loadValues when a record is larger.
  this.rowIndexes = new int[200];
  this.lookup = new ResultList<RecordHeader>();
  this.records = new ArrayList<RecordHeader>();
  try
  {
    // Each step runs only if every earlier check passed. A failure leaves loaded false and the
    // lookup empty, so hasRecord answers false for everything.
    boolean ok = true;
    basePath = folderPath;
    indexPath = basePath + "" + strings[2];
    headerPath = basePath + "" + strings[3];
    dataPath = basePath + "" + strings[1];
    if (ok) ok = FileUtils.exists(indexPath);
    if (ok) ok = FileUtils.exists(headerPath);
    if (ok) ok = FileUtils.exists(dataPath);
    if (ok) index.load(indexPath);
    if (ok) ok = index.isValid();
    if (!ok) return;
    // The header file is an int version, an int entry count, then that many entries, each read by
    // the RecordHeader constructor.
    RandomAccessFile ra = new RandomAccessFile(headerPath, strings[0]);
    int version = ra.readInt();
    // Any other version stops here with loaded false and nothing added to the lookup.
    if (version != 1000) {ra.close(); return;}
    int itemCount = ra.readInt();
    for (int i=0; i<itemCount; i++)
      {
        records.add(new RecordHeader(ra));
      }
    ra.close();
    // The lookup is filled only after the whole header has been read, so a read error partway
    // through leaves it empty.
    for (RecordHeader header : records)
      {
        lookup.put(header, header.session, header.record);
      }
    loaded = true;
  }
  catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
}


/**
 * Does nothing unless hasRecord is true for the pair; errors are logged and not rethrown.
 */
public void loadValues(Model model, int session, int record)
{
  try
  {
    boolean ok = true;
    RecordHeader header = null;
    if (ok) ok = hasRecord(session, record);
    if (ok) header = lookup.get(session, record);
    if (!ok) return;
    // Grows with 100 spare slots, for example a 250-row record on the initial 200-slot array gives
    // 350.
    if (rowIndexes.length < header.count) rowIndexes = new int[header.count + 100];
    for (int i=0; i<header.count; i++) 
      {
        // Holds absolute row numbers start to start+count-1.
        rowIndexes[i] = i + header.start;
      }
    index.read(model, header.start, header.count, false, true);
    // The data file has one int per row, so the record's values take 4*count bytes.
    ByteBuffer buffer = BufferAllocator.allocate(0, 1000 + 4 * header.count);
    RandomAccessFile ra = new RandomAccessFile(dataPath, strings[0]);
    // Row n's value sits at byte 4*n, for example start 10 and count 3 cover bytes 40 to 51.
    ra.seek(4 * header.start);
    ra.read(buffer.array(), 0, 4 * header.count);
    ra.close();
    int column = model.getSchema().addColumn(strings[4], strings[5], ValueType.Int);
    // one value for each of the header.count nodes the read added at the model's end
    int first = model.getNodeCount() - header.count;
    for (int i=0; i<header.count; i++)
      {
        // Reads by absolute byte position i*4, leaving the buffer's position untouched.
        int value = buffer.getInt(i * 4);
        model.getNode(first + i).getAttributes().setInt(column, value);
      }
  }
  catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
}


/**
 * Any exception from the lookup is logged and treated as an absent record.
 */
public boolean hasRecord(int session, int record)
{
  try
  {
    return this.lookup.contains(session, record);
  }
  catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  return false;
}


/**
 * Six strings built once when the class loads and used for file names, the open mode and the
 * column names.
 */
private static final String[] strings;

static
{
String[] _xor_str__ =  {
"",
"",
"",
"",
"",
""
};
strings=new String[6];
int start = 0;
int size = _xor_str__.length;
// Each character is XORed with one of five key values chosen by its position. Because idx is reset
// to start for each entry, the key cycle restarts for every string.
for (int i=0; i<size; i++)
  {
    String val = _xor_str__[i];
    int idx = start;
    int len = val.length();
    char[] s = val.toCharArray();
    for (int j=0; j<len; j++)
      {
        char c = s[j];
        switch (idx % 5)
          {
          case 0:
            c ^= 0x2C;
            break;
          case 1:
            c ^= 0x62;
            break;
          case 2:
            c ^= 0x08;
            break;
          case 3:
            c ^= 0x1E;
            break;
          case 4:
            c ^= 0x63;
            break;
          }
        s[j] = c;
        idx++;
        // Keeps idx between 0 and 4 so it walks the five keys in order.
        if (idx == 5) idx = 0;
      }
    val = new String(s);
    strings[i] = val.intern();
  }
}

}
