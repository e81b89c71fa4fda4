/*
 * Reads and writes one block of float values, together with its grid position, scale and offset,
 * in a RandomAccessFile. The attached SeriesData supplies the version every block must carry and
 * the value count that read uses. read accepts three layouts tagged 1000, 1001 and 1002, and write
 * always emits 1002, so written data reads back through the third branch. Any failure is reported
 * and then rethrown.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ValueBlock {

    public int gridX;
    public int gridY;
    public float[] values;
    public float noData;
    public double scale;
    public double offset;
    /**
     * Shared header: read sizes values from header.count, while write uses values.length, so a
     * round trip matches only when the two agree.
     */
    final SeriesData header;

    public ValueBlock(SeriesData header) {
	this.header = header;
	noData = -9999;
	// Kept for layout 1000, which stores no offset.
	offset = 1.0;
    }

    public void read(RandomAccessFile in) throws Exception {

	try {
	    int version = in.readInt();
	    // A block whose version differs from the header's is rejected before any other field is
	    // read.
	    if (version != header.version) { throw new Exception(strings[0]); }
	    int type = in.readInt();

	    // Layout: gridX and gridY as ints, scale as a double, then count floats; offset keeps its
	    // current value.
	    if (type == 1000) { // Scale only.

		gridX = in.readInt();
		gridY = in.readInt();
		scale = in.readDouble();
		values = new float[header.count];

		for (int i=0; i<header.count; i++) {

		    values[i] = in.readFloat();
		}
		return;
	    }
	    if (type == 1001) { // Scale plus offset.

		gridX = in.readInt();
		gridY = in.readInt();
		scale = in.readDouble();
		offset = in.readDouble();
		values = new float[header.count];

		for (int i=0; i<header.count; i++) {

		    values[i] = in.readFloat();
		}
		return;
	    }
	    // Same fields as 1001, but the floats are read in one readFully into the buffer's backing
	    // array and then taken out by absolute index: a count of 3 reads 12 bytes with floats at
	    // offsets 0, 4 and 8.
	    if (type == 1002) { // Scale plus offset, values read as one block.

		gridX = in.readInt();
		gridY = in.readInt();
		scale = in.readDouble();
		offset = in.readDouble();

		ByteBuffer buffer = BufferAllocator.allocate(0, 4 * header.count);
		in.readFully(buffer.array(), 0, 4 * header.count);
		values = new float[header.count];

		for (int i=0; i<header.count; i++) {

		    values[i] = buffer.getFloat(i*4);
		}
		return;
	    }
	    // Any other type tag fails with the second message.
	    throw new Exception(strings[1]);
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	    // Rethrown after logging so the caller still sees the failure.
	    throw e;
	}
    }

    public void write(RandomAccessFile out) throws Exception {

	try {
	    out.writeInt(header.version);
	    // Only the block format is written.
	    int type = 1002;
	    // Version first, then the tag, matching the order read expects.
	    out.writeInt(type);

	    if (type == 1000) {

		out.writeInt(gridX);
		out.writeInt(gridY);
		out.writeDouble(scale);

		for (int i=0; i<values.length; i++) {

		    out.writeFloat(values[i]);
		}
	    }
	    else if (type == 1001) {

		out.writeInt(gridX);
		out.writeInt(gridY);
		out.writeDouble(scale);
		out.writeDouble(offset);

		for (int i=0; i<values.length; i++) {

		    out.writeFloat(values[i]);
		}
	    } else if (type == 1002) {

		out.writeInt(gridX);
		out.writeInt(gridY);
		out.writeDouble(scale);
		out.writeDouble(offset);

		// Four bytes per value, filled with absolute puts at i*4 and written from the backing
		// array in one call.
		ByteBuffer buffer = BufferAllocator.allocate(0, 4 * values.length);

		for (int i=0; i<values.length; i++) {

		    buffer.putFloat(i*4, values[i]);
		}

		out.write(buffer.array(), 0, 4*values.length);
	    }
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	    throw e;
	}
    }

    private static final String[] strings;

    static {
        // The first pass fills index 0 and the second fills index 1 and stops; each character is
        // XOR-ed with a key picked by its position modulo five.
        String[] table = new String[2];
        String[] target = table;
        String source = "";
        int step = -1;
        while (true) {
            char[] chars = source.toCharArray();
            for (int i = 0; chars.length > i; i++) {
                char ch = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 56;
                }
                chars[i] = (char) (ch ^ key);
            }
            String decoded = (new String(chars)).intern();
            switch (step) {
                case 0:
                    target[1] = decoded;
                    break;
                default:
                    target[0] = decoded;
                    target = table;
                    source = "";
                    step = 0;
                    continue;
            }
            break;
        }
        strings = table;
    }
}
