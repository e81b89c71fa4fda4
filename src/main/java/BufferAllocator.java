import java.nio.ByteBuffer;

/** Byte buffers for the binary files, backed by an array in Java's big-endian order. */
public class BufferAllocator {
    public static ByteBuffer allocate(int kind, int size) {
        // Heap buffers have a backing array, which Buffer.read takes with array().
        return ByteBuffer.allocate(size);
    }
}
