/*
 * Reads and writes a big-endian binary layout of float rows, one row per model node. The header
 * holds: int marker 1000 at byte 0, float step at 4, float start at 8, node count at 12, values
 * per node at 16, and data offset at 20. Row i starts at dataOffset + 4*i*valueCount. readFile
 * loads the whole file, checks the marker and passes the buffer to parseBuffer, which adds a node
 * per row and sets start and step on its samples. writeFile builds the same layout with the data
 * offset fixed at 1000, and errors are logged and rethrown.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProjectionFileIO
{
  private static final String[] strings;
  
  public Model readFile(String path)
    throws Exception
  {
    try
    {
      ByteBuffer buffer;
      try (RandomAccessFile file = new RandomAccessFile(path, strings[0]))
      {
        long length = file.length();
        // The file length is cast to int, so the whole file must fit in one array.
        buffer = BufferAllocator.allocate(0, (int)length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        file.read(buffer.array(), 0, (int)length);
      }
      // Absolute getInt(0) leaves the buffer position alone, and parseBuffer reads only absolute
      // offsets as well.
      if (buffer.getInt(0) != 1000) {
        throw new Exception(strings[1]);
      }
      return parseBuffer(buffer);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  }
  
  protected Model parseBuffer(ByteBuffer buffer)
    throws Exception
  {
    boolean skip = ScatterInterpolator.skipGuards;
    try
    {
      Model model = new Model();
      int marker = buffer.getInt(0);
      float step = buffer.getFloat(4);
      float start = buffer.getFloat(8);
      int nodeCount = buffer.getInt(12);
      int valueCount = buffer.getInt(16);
      // The data offset comes from the header, not from the 1000 that writeFile uses, so rows may
      // start anywhere.
      int dataOffset = buffer.getInt(20);
      float[] values = new float[valueCount];
      for (int i = 0; i < nodeCount; i++)
      {
        if (skip) {
          break;
        }
        // Example: dataOffset 1000 and valueCount 3 put row 0 at bytes 1000..1011 and row 1 at
        // 1012.
        SampleList samples = model.addNode().getValues();int position = dataOffset + i * 4 * valueCount;
        for (int j = 0; j < valueCount; j++)
        {
          values[j] = buffer.getFloat(position);
          position += 4;
          if (skip) {
            break;
          }
        }
        // One values array is filled for each row and reused for every node.
        samples.write(values, valueCount);
        // Every node gets the same start and step from the header.
        samples.setStart(start);
        samples.setStep(step);
      }
      return model;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  }
  
  public void writeFile(String path, Model model, float start, float step, int valueCount)
    throws Exception
  {
    boolean skip = ScatterInterpolator.skipGuards;
    try
    {
      // Header: marker, two floats, item count, values per item, data offset
      int marker = 1000;int dataOffset = 1000;
      int nodeCount = model.getNodeCount();
      // Example: 2 nodes of 3 values need 1000 + 4*2*3 = 1024 bytes.
      int size = dataOffset + 4 * nodeCount * valueCount;
      ByteBuffer buffer = BufferAllocator.allocate(0, size);
      buffer.order(ByteOrder.BIG_ENDIAN);
      buffer.putInt(0, marker);
      buffer.putFloat(4, step);
      buffer.putFloat(8, start);
      buffer.putInt(12, nodeCount);
      buffer.putInt(16, valueCount);
      buffer.putInt(20, dataOffset);
      float[] values = new float[valueCount];
      for (int i = 0; i < nodeCount; i++)
      {
        SampleList samples = model.getNode(i).getValues();
        int sampleCount = samples.size();
        int position;
        if (!skip)
        {
          if (sampleCount > 0)
          {
            // A node with samples has them copied into values. A node without samples writes a row
            // of zeros instead.
            samples.copyTo(values);
          }
          else
          {
            for (position = 0; position < valueCount; position++) {
              values[position] = 0.0F;
            }
          }
          position = dataOffset + 4 * i * valueCount;
        }
        else
        {
          position = sampleCount;
          if (position < valueCount)
          {
            values[position] = 0.0F;
            position++;
          }
          else
          {
            position = dataOffset + 4 * i * valueCount;
          }
        }
        for (int j = 0; j < valueCount; j++)
        {
          buffer.putFloat(position, values[j]);
          position += 4;
          if (skip) {
            break;
          }
        }
        if (skip) {
          break;
        }
      }
      try (RandomAccessFile file = new RandomAccessFile(path, strings[0]))
      {
        // Exactly size bytes are written: the header area plus every row.
        file.write(buffer.array(), 0, size);
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  }
  
  // Decodes the XOR-obfuscated string table.
  static
  {
    String[] arrayOfString = new String[2];
    int index = 0;
    String encoded = "";
    int step = -1;
    for (;;)
    {
      char[] chars = encoded.toCharArray();
      for (int j = 0; j < chars.length; j++)
      {
        int key;
        switch (j % 5)
        {
        case 0: 
          key = 9;
          break;
        case 1: 
          key = 5;
          break;
        case 2: 
          key = 15;
          break;
        case 3: 
          key = 19;
          break;
        default: 
          key = 84;
          break;
        }
        chars[j] = ((char)(chars[j] ^ key));
      }
      String decoded = new String(chars).intern();
      switch (step)
      {
      case 0: 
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
