import java.io.RandomAccessFile;

/** One entry of a RecordFile header file: the (session, record) key, its count of index rows and the first of them. */
public class RecordHeader {
    public int session;
    public int record;
    public int count;
    public int start;

    // reads the entry at the file's position: four big-endian ints in the order above
    public RecordHeader(RandomAccessFile file) throws Exception {
        // Each entry takes 16 bytes, and these reads must stay in field order.
        session = file.readInt();
        record = file.readInt();
        count = file.readInt();
        start = file.readInt();
    }
}
