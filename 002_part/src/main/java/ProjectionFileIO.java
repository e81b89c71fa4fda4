import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProjectionFileIO
{
  private static final String[] strings;
  
  public Model readFile(String paramString)
    throws Exception
  {
    try
    {
      ByteBuffer localByteBuffer;
      try (RandomAccessFile localRandomAccessFile = new RandomAccessFile(paramString, strings[0]))
      {
        long l = localRandomAccessFile.length();
        localByteBuffer = BufferAllocator.allocate(0, (int)l);
        localByteBuffer.order(ByteOrder.BIG_ENDIAN);
        localRandomAccessFile.read(localByteBuffer.array(), 0, (int)l);
      }
      if (localByteBuffer.getInt(0) != 1000) {
        throw new Exception(strings[1]);
      }
      return parseBuffer(localByteBuffer);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }
  
  protected Model parseBuffer(ByteBuffer paramByteBuffer)
    throws Exception
  {
    boolean bool = ScatterInterpolator.skipGuards;
    try
    {
      Model localModel = new Model();int i = 0;int j = 4;int k = 8;int m = 12;int n = 16;int i1 = 20;
      int i2 = paramByteBuffer.getInt(i);
      float f1 = paramByteBuffer.getFloat(j);
      float f2 = paramByteBuffer.getFloat(k);
      int i3 = paramByteBuffer.getInt(m);
      int i4 = paramByteBuffer.getInt(n);
      int i5 = paramByteBuffer.getInt(i1);
      float[] arrayOfFloat = new float[i4];
      for (int i6 = 0; i6 < i3; i6++)
      {
        if (bool) {
          break;
        }
        SampleList localCanvas2 = localModel.addNode().getValues();int i7 = i5 + i6 * 4 * i4;
        for (int i8 = 0; i8 < i4; i8++)
        {
          arrayOfFloat[i8] = paramByteBuffer.getFloat(i7);
          i7 += 4;
          if (bool) {
            break;
          }
        }
        localCanvas2.write(arrayOfFloat, i4);
        localCanvas2.setStart(f2);
        localCanvas2.setStep(f1);
      }
      return localModel;
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }
  
  public void writeFile(String paramString, Model paramModel, float paramFloat1, float paramFloat2, int paramInt)
    throws Exception
  {
    boolean bool = ScatterInterpolator.skipGuards;
    try
    {
      // Header: marker, two floats, item count, values per item, data offset
      int i = 1000;int j = 1000;
      int k = paramModel.getNodeCount();
      int m = j + 4 * k * paramInt;
      ByteBuffer localByteBuffer = BufferAllocator.allocate(0, m);
      localByteBuffer.order(ByteOrder.BIG_ENDIAN);
      int n = 0;int i1 = 4;int i2 = 8;int i3 = 12;int i4 = 16;int i5 = 20;
      localByteBuffer.putInt(n, i);
      localByteBuffer.putFloat(i1, paramFloat2);
      localByteBuffer.putFloat(i2, paramFloat1);
      localByteBuffer.putInt(i3, k);
      localByteBuffer.putInt(i4, paramInt);
      localByteBuffer.putInt(i5, j);
      float[] arrayOfFloat = new float[paramInt];
      for (int i6 = 0; i6 < k; i6++)
      {
        SampleList localCanvas2 = paramModel.getNode(i6).getValues();
        int i7 = localCanvas2.size();
        int i9;
        if (!bool)
        {
          if (i7 > 0)
          {
            localCanvas2.copyTo(arrayOfFloat);
          }
          else
          {
            for (i9 = 0; i9 < paramInt; i9++) {
              arrayOfFloat[i9] = 0.0F;
            }
          }
          i9 = j + 4 * i6 * paramInt;
        }
        else
        {
          i9 = i7;
          if (i9 < paramInt)
          {
            arrayOfFloat[i9] = 0.0F;
            i9++;
          }
          else
          {
            i9 = j + 4 * i6 * paramInt;
          }
        }
        for (int i10 = 0; i10 < paramInt; i10++)
        {
          localByteBuffer.putFloat(i9, arrayOfFloat[i10]);
          i9 += 4;
          if (bool) {
            break;
          }
        }
        if (bool) {
          break;
        }
      }
      try (RandomAccessFile localRandomAccessFile = new RandomAccessFile(paramString, strings[0]))
      {
        localRandomAccessFile.write(localByteBuffer.array(), 0, m);
      }
    }
    catch (Exception localException4)
    {
      ErrorLog.log(localException4);
      throw localException4;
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
