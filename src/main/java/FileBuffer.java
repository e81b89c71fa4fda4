import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds an open file together with a buffer of data read from it.
 */
public class FileBuffer {
    final ExternalSorter owner;

    protected FileBuffer(ExternalSorter owner) {
        super();
        this.owner = owner;
    }

    /** The open file. */
    public RandomAccessFile file = null;

    public String fileName;

    public int size = 0;

    public int offset = 0;

    /** Data read from the file. */
    public ByteBuffer byteBuffer = null;
} // End FileBuffer class
