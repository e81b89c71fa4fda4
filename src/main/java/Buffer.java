import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A SEG-Y trace file: a 3200-byte text header, a 400-byte binary header, then traces of a 240-byte big-endian header
 * and samples. Traces are read block by block into Models, their header words becoming schema columns by the header
 * schema; where a buffer is set, the block's raw bytes stay in it. Its listeners hear when a file has been loaded.
 */
public class Buffer extends Notifier2 {
    protected String path;
    protected Messages params = new Messages();
    protected ByteBuffer buffer;
    protected final byte[] textHeader = new byte[3200];
    protected final byte[] binaryHeader = new byte[400];
    protected int sampleCount;
    protected int formatCode = 1;
    // milliseconds
    protected float sampleInterval;
    protected int traceCount;

    // opens the file and reads its headers
    public void load(String path) throws Exception {
        this.path = path;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.readFully(textHeader);
            file.readFully(binaryHeader);
            ByteBuffer header = ByteBuffer.wrap(binaryHeader);
            // The sample count and the interval are unsigned 16-bit words. The mask keeps values
            // above 32767 from turning negative.
            sampleCount = header.getShort(SegyFields.SamplesPerTrace.ByteOffset) & 0xffff;
            formatCode = header.getShort(SegyFields.FormatCode.ByteOffset);
            // The header gives the interval in microseconds. Example: 4000 becomes 4.0 ms.
            sampleInterval = (header.getShort(SegyFields.SampleIntervalMicro.ByteOffset) & 0xffff) / 1000.0f;
            // Traces start after the 3600 header bytes, and a partial trace at the end is dropped
            // by the integer division. Example: 1000 four-byte samples give 240 + 4000 = 4240
            // bytes per trace.
            traceCount = (int) ((file.length() - 3600) / getTraceLength());
        }
        // Listeners are told only after the file is closed and the counts are set.
        fireEvent(this, path);
    }

    public void setParams(Messages params) {
        this.params = params;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public byte[] getTextHeader() {
        return textHeader;
    }

    public byte[] getBinaryHeader() {
        return binaryHeader;
    }

    public int getTraceCount() {
        return traceCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    // the bytes of a trace, its header included
    public int getTraceLength() {
        return 240 + sampleCount * sampleSize();
    }

    // adds the traces from start on, count of them, to the model: their samples and their header words as asked
    public void read(Model model, int start, int count, boolean samples, boolean headers) throws Exception {
        int length = getTraceLength();
        // A buffer set by setBuffer is reused and keeps the raw bytes. It must be array-backed and
        // hold count * length bytes, or the read throws.
        byte[] data = buffer != null ? buffer.array() : new byte[count * length];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Long arithmetic keeps the offset of a late trace from overflowing int.
            file.seek(3600L + (long) start * length);
            // If fewer than count traces remain after start, readFully throws EOFException.
            file.readFully(data, 0, count * length);
        }
        if (headers) {
            params.configure(model.getSchema());
        }
        float[] values = new float[sampleCount];
        for (int i = 0; i < count; i++) {
            Node node = model.addNode();
            // After slice(), offset 0 is the trace's first header byte, so header positions count
            // from the trace.
            ByteBuffer trace = ByteBuffer.wrap(data, i * length, length).slice();
            if (headers) {
                params.readTraceHeader(trace, node.getAttributes());
            }
            if (samples) {
                decode(values, data, i * length + 240);
                node.getValues().write(values, sampleCount);
                // the delay recording time, milliseconds
                node.getValues().start = trace.getShort(108);
                node.getValues().step = sampleInterval;
            }
        }
    }

    private int sampleSize() {
        // Bytes per sample: 2 for format 3, 1 for format 8, and 4 for every other code.
        switch (formatCode) {
        case 3:
            return 2;
        case 8:
            return 1;
        default:
            return 4;
        }
    }

    // format 1 IBM float, 2 int32, 3 int16, 5 IEEE float, 8 int8
    private void decode(float[] values, byte[] data, int offset) {
        if (formatCode == 1) {
            SampleConverter.decode(values, data, offset, sampleCount);
            return;
        }
        ByteBuffer samples = ByteBuffer.wrap(data);
        for (int i = 0; i < sampleCount; i++) {
            switch (formatCode) {
            case 2:
                values[i] = samples.getInt(offset + 4 * i);
                break;
            case 3:
                values[i] = samples.getShort(offset + 2 * i);
                break;
            case 5:
                values[i] = samples.getFloat(offset + 4 * i);
                break;
            default:
                // Any code other than 1, 2, 3 or 5 reads one signed byte per sample.
                values[i] = samples.get(offset + i);
                break;
            }
        }
    }

    // a file was loaded and holds traces
    public boolean isValid() {
        return traceCount > 0;
    }
}
