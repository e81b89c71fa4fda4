import java.nio.ByteBuffer;

/** One record of an external sort: its sort key and its bytes, stored as the key (a long) followed by the bytes. */
public class ChunkEntry {
    public long key;
    public byte[] data;

    public void writeTo(ByteBuffer buffer, int offset) {
        buffer.putLong(offset, key);
        // Data bytes start 8 past the offset, after the long key.
        buffer.put(offset + 8, data);
    }
}
