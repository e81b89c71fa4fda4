/*
 * Holds records of two ints and two floats, plus a pair of coordinates x and y. A table created
 * empty gathers rows in a DataTable column store. loadFromColumns copies those rows into four
 * parallel arrays, where index i of keys, values, weights and extras is one record, and then drops
 * the store. saveToFile writes a marker, a type, x, y, the count and one 16-byte block per record.
 * The file constructor reads that block form, or a type-1000 form stored one value at a time.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** Table of records of two ints and two floats; kept in a column store while being
    filled, then in flat arrays. Can be saved to and loaded from a working file. */
public class RecordTable {
   /**
    * Entries are used as the four column names (indices 3, 2, 4 and 0) and as the two load error
    * messages (indices 5 and 1).
    */
   private static final String[] decodedStrings;

   static {
      // decodes the string table
      String[] strings = new String[6];
      for (int index = 0; index < strings.length; index++) {
         char[] chars = "".toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            // The XOR mask for each character repeats every five positions, chosen by the position
            // modulo 5.
            switch (pos % 5) {
               case 0:
                  mask = 39;
                  break;
               case 1:
                  mask = 35;
                  break;
               case 2:
                  mask = 21;
                  break;
               case 3:
                  mask = 12;
                  break;
               default:
                  mask = 124;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         strings[index] = new String(chars).intern();
      }
      decodedStrings = strings;
   }

   /**
    * Number of records in the arrays; it is reset from the column store by loadFromColumns.
    */
   public int count;
   public int screenX;
   public int screenY;
   public double x;
   public double y;
   public int[] keys;
   public int[] values;
   public float[] weights;
   public float[] extras;
   protected int keyColumn;
   protected int valueColumn;
   protected int floatColumn;
   protected int secondFloatColumn;
   /**
    * Becomes null once the records have been moved into the flat arrays.
    */
   protected DataTable columnStore;
   final ParticleStore owner;



   // Creates an empty table backed by a column store.
   public RecordTable(ParticleStore owner, double x, double y) {
      this.owner = owner;
      columnStore = new DefaultPanel();
      count = 0;
      try {
         columnStore = new DefaultPanel();
         this.x = x;
         this.y = y;
         // The column indices returned by addColumn are kept, because every later get and set call
         // addresses columns by these indices.
         keyColumn = columnStore.addColumn(decodedStrings[3], ValueType.Int);
         valueColumn = columnStore.addColumn(decodedStrings[2], ValueType.Int);
         floatColumn = columnStore.addColumn(decodedStrings[4], ValueType.Float);
         secondFloatColumn = columnStore.addColumn(decodedStrings[0], ValueType.Float);
      } catch (Exception e) {
         // Errors are only logged here, so the table can come back without all its columns.
         ErrorLog.log(e);
      }
   }


   // Loads the record table from a working file after checking its signature.
   public RecordTable(ParticleStore owner, RandomAccessFile file) throws Exception {
      this.owner = owner;
      columnStore = new DefaultPanel();
      count = 0;
      try {
         int marker = file.readInt();
         // This must equal the marker that saveToFile writes, otherwise loading stops with an
         // exception.
         if (marker != 876332) {
            throw new Exception(decodedStrings[5]);
         }
         int type = file.readInt();
         // Columns are added for both file types, although the block type then discards the store.
         keyColumn = columnStore.addColumn(decodedStrings[3], ValueType.Int);
         valueColumn = columnStore.addColumn(decodedStrings[2], ValueType.Int);
         floatColumn = columnStore.addColumn(decodedStrings[4], ValueType.Float);
         secondFloatColumn = columnStore.addColumn(decodedStrings[0], ValueType.Float);
         // In this type each record is read field by field into a new row, and the rows are
         // converted to arrays at the end.
         if (type == 1000) { // records stored one value at a time
            x = file.readDouble();
            y = file.readDouble();
            count = file.readInt();
            int read = 0;
            while (read < count) {
               int row = columnStore.addRow();
               columnStore.setValue(row, keyColumn, file.readInt());
               columnStore.setValue(row, valueColumn, file.readInt());
               columnStore.setValue(row, floatColumn, file.readFloat());
               columnStore.setValue(row, secondFloatColumn, file.readFloat());
               read++;
            } // end for
            loadFromColumns();
         } // end if
         else if (type == 1001) { // records stored as one block
            // The block type fills the arrays directly, so no column store is kept.
            columnStore = null;
            x = file.readDouble();
            y = file.readDouble();
            count = file.readInt();
            keys = new int[count];
            values = new int[count];
            weights = new float[count];
            extras = new float[count];
            int bytesPerRecord = 16;
            // For example, 3 records need 3 × 16 = 48 bytes, read in one call.
            int fullSize = count * bytesPerRecord;
            ByteBuffer bbuf = BufferAllocator.allocate(0, fullSize);
            file.read(bbuf.array(), 0, fullSize);
            // Fields are read in the order key, value, weight, extra, the same order saveToFile
            // puts them.
            for (int i = 0; i < count; i++) {
               keys[i] = bbuf.getInt();
               values[i] = bbuf.getInt();
               weights[i] = bbuf.getFloat();
               extras[i] = bbuf.getFloat();
            } // end for
         } // end else if
         else throw new Exception(decodedStrings[1]);
      } catch (Exception e) {
         ErrorLog.log(e);
         // The exception is rethrown after logging, so the caller learns that the load failed.
         throw e;
      }
   }


   // Copy the column store data to flat arrays and release the column store.
   public void loadFromColumns() {
      try {
         // Returns at once if the table was already converted, so repeat calls do nothing.
         if (columnStore == null) return;
         count = columnStore.getRowCount();
         if (count < 0) return;
         keys = new int[count];
         values = new int[count];
         weights = new float[count];
         extras = new float[count];
         for (int i = 0; i < count; i++) {
            keys[i] = columnStore.getInt(i, keyColumn);
            values[i] = columnStore.getInt(i, valueColumn);
            weights[i] = columnStore.getFloat(i, floatColumn);
            extras[i] = columnStore.getFloat(i, secondFloatColumn);
         } // end for
         // Releasing the store makes the arrays the only copy of the records.
         columnStore = null;
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }


   // Save the working file.
   public void saveToFile(RandomAccessFile file) {
      try {
         // With no records nothing is written, not even the marker.
         if (count < 1) return;
         int magic = 876332;
         // Saving always uses the block type, whatever type the table was loaded from.
         int type = 1001; // records are written as one block
         file.writeInt(magic);
         file.writeInt(type);
         if (type == 1001) {
            file.writeDouble(x);
            file.writeDouble(y);
         }
         else return;
         int bytesPerRecord = 16;
         int fullSize = count * bytesPerRecord;
         ByteBuffer bbuf = BufferAllocator.allocate(0, fullSize);
         // The order x, y, count, then the block must match what the 1001 branch of the file
         // constructor reads.
         file.writeInt(count);
         // The arrays must already hold at least count entries, for example after loadFromColumns
         // or a block load.
         for (int i = 0; i < count; i++) {
            bbuf.putInt(keys[i]);
            bbuf.putInt(values[i]);
            bbuf.putFloat(weights[i]);
            bbuf.putFloat(extras[i]);
         } // end for
         file.write(bbuf.array(), 0, fullSize);
      } catch (Exception e) {
            // Write errors are only logged, so the caller cannot see that a save failed.
            ErrorLog.log(e);
      }
   }
} // end class RecordTable
