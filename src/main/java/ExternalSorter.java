import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The owner of an external sort's chunk files (ChunkFileWriter, ChunkReader, FileBuffer): the entries in hand, the
 * buffer a chunk is built or read in, the entry and record sizes in bytes, the folder of the chunk files and the most
 * records a chunk read takes.
 */
public class ExternalSorter {
    public static int mode;

    public ArrayList<ChunkEntry> entries = new ArrayList<>();
    public ByteBuffer buffer;
    public int entrySize;
    public String directory = "";
    public int maxChunkRecords;
    public int recordSize;
}
