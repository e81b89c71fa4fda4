/*
 * Reads a record file in chunks. Each readChunk call copies the next run of records into buffer
 * and advances offset. A run holds at most the parent sorter's maxChunkRecords records, so
 * repeated calls walk the file from the current offset up to recordCount.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkReader {
   public String filePath;
   public RandomAccessFile file;
   public int recordCount;
   public ByteBuffer buffer;
   public int chunkSize;
   public int chunkIndex;
   public int offset;
   final ExternalSorter parent;
   private static final String ACCESS_MODE;

   // Decodes the XOR-obfuscated file access mode.
   static {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
         int key;
         switch (pos % 5) {
         case 0:
            key = 126;
            break;
         case 1:
            key = 111;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 95;
            break;
         default:
            key = 103;
            break;
         }
         chars[pos] = (char) (chars[pos] ^ key);
      }
      ACCESS_MODE = new String(chars).intern();
   }

   protected ChunkReader(ExternalSorter parent) {
      this.parent = parent;
   }

   public void readChunk() {
      try {
         this.chunkIndex = 0;
         // This is the number of records left, capped at the sorter's limit. For example,
         // recordCount 1000, offset 900 and maxChunkRecords 256 give chunkSize 100.
         this.chunkSize = this.recordCount - this.offset;
         this.chunkSize = Math.min(this.chunkSize, this.parent.maxChunkRecords);
         int size = this.chunkSize;
         if (ExternalSorter.mode == 0) {
            // When nothing remains, the method returns with chunkSize at zero or below and leaves
            // offset unchanged.
            if (size < 1) {
               return;
            }

            // The file is opened for each chunk and closed in the finally block, so no handle
            // stays open between calls.
            this.file = new RandomAccessFile(this.filePath, ACCESS_MODE);
            try {
               // offset counts records, so it is multiplied by recordSize to get the byte
               // position. The buffer's backing array must hold chunkSize * recordSize bytes.
               this.file.seek(this.offset * this.parent.recordSize);
               this.file.read(this.buffer.array(), 0, this.chunkSize * this.parent.recordSize);
            } finally {
               this.file.close();
            }
         }

         // Moving past the chunk just read lets the next call continue from there.
         this.offset += this.chunkSize;
      } catch (Exception e) {
         ErrorLog.log(e);
         // A failed open, seek or read is reported as an empty chunk.
         this.chunkSize = 0;
      }
   }
}
