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
  this.rowIndexes = new int[200];
  this.lookup = new ResultList<RecordHeader>();
  this.records = new ArrayList<RecordHeader>();
  try
  {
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
    RandomAccessFile ra = new RandomAccessFile(headerPath, strings[0]);
    int version = ra.readInt();
    if (version != 1000) {ra.close(); return;}
    int itemCount = ra.readInt();
    for (int i=0; i<itemCount; i++)
      {
        records.add(new RecordHeader(ra));
      }
    ra.close();
    for (RecordHeader fr : records)
      {
        lookup.put(fr, fr.session, fr.record);
      }
    loaded = true;
  }
  catch (Exception e4)
    {
      ErrorLog.log(e4);
    }
}


public void loadValues(Model mc, int sess, int record)
{
  try
  {
    boolean ok = true;
    RecordHeader fr = null;
    if (ok) ok = hasRecord(sess, record);
    if (ok) fr = lookup.get(sess, record);
    if (!ok) return;
    if (rowIndexes.length < fr.count) rowIndexes = new int[fr.count + 100];
    for (int i=0; i<fr.count; i++) 
      {
        rowIndexes[i] = i + fr.start;
      }
    index.read(mc, fr.start, fr.count, false, true);
    ByteBuffer bb = BufferAllocator.allocate(0, 1000 + 4 * fr.count);
    RandomAccessFile ra = new RandomAccessFile(dataPath, strings[0]);
    ra.seek(4 * fr.start);
    ra.read(bb.array(), 0, 4 * fr.count);
    ra.close();
    int vi = mc.getSchema().addColumn(strings[4], strings[5], ValueType.Int);
    // one value for each of the fr.count nodes the read added at the model's end
    int first = mc.getNodeCount() - fr.count;
    for (int i=0; i<fr.count; i++)
      {
        int val = bb.getInt(i * 4);
        mc.getNode(first + i).getAttributes().setInt(vi, val);
      }
  }
  catch (Exception e2)
    {
      ErrorLog.log(e2);
    }
}


public boolean hasRecord(int sess, int record)
{
  try
  {
    return this.lookup.contains(sess, record);
  }
  catch (Exception e2)
    {
      ErrorLog.log(e2);
    }
  return false;
}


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
        if (idx == 5) idx = 0;
      }
    val = new String(s);
    strings[i] = val.intern();
  }
}

}
