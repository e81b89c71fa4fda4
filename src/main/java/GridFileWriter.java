/*
 * Writes a calculation grid to a little-endian binary file in a fixed order: the integer 2003004
 * and version 1000, the counts of integer and double header fields, the integer header, the double
 * header, then four float volumes and three float planes. saveToFile allocates one ByteBuffer
 * sized for the whole grid at four bytes per node and hands it to writeVolume and writePlane as
 * shared scratch space. Each helper fills the buffer from offset zero and writes only the filled
 * prefix. That overwrites whatever the previous block left there, so the blocks must be written
 * one after another.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileWriter
{
    /**
     * Filled by the static initializer. Slot 0 is the access mode passed to RandomAccessFile, and
     * slot 1 is the message used when the grid is too large for one buffer.
     */
    private static final String[] strings;

    /**
     * Emits countX*countY*countZ floats with x varying fastest, then y, then z, so array[k][j][i]
     * lands at byte 4*(k + countX*(j + countY*i)). The buffer must hold at least that many
     * four-byte slots, which the size chosen in saveToFile provides.
     */
    protected static void writeVolume(final RandomAccessFile randomAccessFile, final float[][][] array, final ByteBuffer byteBuffer, final int countX, final int countY, final int countZ) throws Exception {
        final int flag = CalcParams.mode;
        try {
            int offset = 0;
            int i = 0;
            while (i < countZ) {
                if (flag != 0) {
                    return;
                }
                int j = 0;
                while (j < countY) {
                    int k = 0;
                    while (k < countX) {
                        // An absolute put ignores the buffer position, so nothing needs resetting
                        // between calls, and the caller's little-endian order applies.
                        byteBuffer.putFloat(offset, array[k][j][i]);
                        offset += 4;
                        ++k;
                    }
                    ++j;
                }
                ++i;
            }
            // The whole volume goes out in one write; for example, a 2x3x4 grid gives offset 96
            // bytes.
            randomAccessFile.write(byteBuffer.array(), 0, offset);
        }
        catch (Exception ex) {
            // The stack trace is printed and the exception rethrown, so the caller still sees the
            // failure.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same scheme as writeVolume in two dimensions: array is indexed [x][y], x varies fastest, and
     * 4*countX*countY bytes are written, e.g. 20000 bytes for a 100x50 plane.
     */
    protected static void writePlane(final RandomAccessFile randomAccessFile, final float[][] array, final ByteBuffer byteBuffer, final int countX, final int countY) throws Exception {
        final int flag = CalcParams.mode;
        try {
            int offset = 0;
            for (int i = 0; i < countY; ++i) {
                if (flag != 0) {
                    return;
                }
                int j = 0;
                while (j < countX) {
                    byteBuffer.putFloat(offset, array[j][i]);
                    offset += 4;
                    ++j;
                }
            }
            randomAccessFile.write(byteBuffer.array(), 0, offset);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Writes the header blocks, then the volumes, then the planes; this order is the file layout a
     * reader depends on. Any exception is printed and rethrown.
     */
    public static void saveToFile(final CalcParams calcParams, final String path) throws Exception {
        final int flag = CalcParams.mode;
        try (final RandomAccessFile randomAccessFile = new RandomAccessFile(path, GridFileWriter.strings[0])) {
            final int k = calcParams.getNodeCountX();
            final int l = calcParams.getNodeCountY();
            final int m = calcParams.getNodeCountZ();
            // The product is taken in long so large grids cannot overflow int; 2000*2000*1000 =
            // 4e9 would wrap in int arithmetic.
            final long nodeCount = k * (long)l * m;
            // Encodes the comparison of nodeCount with 500,000,000 as -1, 0 or 1. The limit keeps
            // 4*nodeCount at or below 2,000,000,000, which still fits in an int, and a grid of
            // exactly that size is allowed.
            int size = nodeCount < 500000000L ? -1 : (nodeCount == 500000000L ? 0 : 1);
            if (flag == 0) {
                // the whole grid has to fit into one buffer of four bytes per node
                if (size > 0) {
                    throw new Exception(GridFileWriter.strings[1]);
                }
                // For example, 100x100x50 = 500000 nodes gives a 2,000,000 byte buffer.
                size = (int)(4L * nodeCount);
            }
            final ByteBuffer allocate = ByteBuffer.allocate(size);
            allocate.order(ByteOrder.LITTLE_ENDIAN);
            final int version = 1000;
            allocate.putInt(0, 2003004);
            allocate.putInt(4, version);
            randomAccessFile.write(allocate.array(), 0, 8);
            if (flag == 0) {
                if (version == 1000) {
                    // Writing both field counts first lets a reader know the length of the two
                    // header blocks that follow.
                    allocate.putInt(0, GridIntField.gdi_Total.ordinal());
                    allocate.putInt(4, GridDoubleField.gdd_Total.ordinal());
                    randomAccessFile.write(allocate.array(), 0, 8);
                    final int volumeCount = 4;
                    final int membraneCount = 3;
                    // Each integer field sits at four times its GridIntField ordinal, so the
                    // header layout follows that enum's declaration order.
                    allocate.putInt(4 * GridIntField.gdi_NodeCountX.ordinal(), k);
                    allocate.putInt(4 * GridIntField.gdi_NodeCountY.ordinal(), l);
                    allocate.putInt(4 * GridIntField.gdi_NodeCountZ.ordinal(), m);
                    allocate.putInt(4 * GridIntField.gdi_VolumeCount.ordinal(), volumeCount);
                    allocate.putInt(4 * GridIntField.gdi_MembraneCount.ordinal(), membraneCount);
                    randomAccessFile.write(allocate.array(), 0, 4 * GridIntField.gdi_Total.ordinal());
                    // Doubles sit at eight times their GridDoubleField ordinal.
                    allocate.putDouble(8 * GridDoubleField.gdd_OriginX.ordinal(), calcParams.getOriginX());
                    allocate.putDouble(8 * GridDoubleField.gdd_OriginY.ordinal(), calcParams.getOriginY());
                    allocate.putDouble(8 * GridDoubleField.gdd_OriginZ.ordinal(), calcParams.getOriginZ());
                    // The single XY spacing value is stored in both the X and Y spacing fields.
                    allocate.putDouble(8 * GridDoubleField.gdd_NodeSpacingX.ordinal(), calcParams.getNodeSpacingXY());
                    allocate.putDouble(8 * GridDoubleField.gdd_NodeSpacingY.ordinal(), calcParams.getNodeSpacingXY());
                    allocate.putDouble(8 * GridDoubleField.gdd_NodeSpacingZ.ordinal(), calcParams.getNodeSpacingZ());
                    allocate.putDouble(8 * GridDoubleField.gdd_Angle.ordinal(), calcParams.getAngle());
                    randomAccessFile.write(allocate.array(), 0, 8 * GridDoubleField.gdd_Total.ordinal());
                    // All seven blocks reuse the same buffer, and each one overwrites the header
                    // bytes left by the previous writes.
                    writeVolume(randomAccessFile, calcParams.getFirstVolume(), allocate, k, l, m);
                    writeVolume(randomAccessFile, calcParams.getSecondVolume(), allocate, k, l, m);
                    writeVolume(randomAccessFile, calcParams.getThirdVolume(), allocate, k, l, m);
                    writeVolume(randomAccessFile, calcParams.getFourthVolume(), allocate, k, l, m);
                    writePlane(randomAccessFile, calcParams.getFirstMembrane(), allocate, k, l);
                    writePlane(randomAccessFile, calcParams.getSecondMembrane(), allocate, k, l);
                    writePlane(randomAccessFile, calcParams.getThirdMembrane(), allocate, k, l);
                }
                randomAccessFile.close();
            }
            Object o = null;
            System.gc();
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    // decodes the string table
    static {
        final String[] table = new String[2];
        int n = 0;
        String s = "";
        int n2 = -1;
        while (true) {
            final int n3 = n2;
            final char[] array = s.toCharArray();
            for (int n4 = 0; n4 < array.length; n4++) {
                final int key;
                switch (n4 % 5) {
                    case 0: {
                        key = 70;
                        break;
                    }
                    case 1: {
                        key = 35;
                        break;
                    }
                    case 2: {
                        key = 7;
                        break;
                    }
                    case 3: {
                        key = 6;
                        break;
                    }
                    default: {
                        key = 73;
                        break;
                    }
                }
                array[n4] = (char)(array[n4] ^ key);
            }
            final String intern = new String(array).intern();
            table[n] = intern;
            if (n3 == 0) {
                strings = table;
                break;
            }
            n = 1;
            s = "";
            n2 = 0;
        }
    }
}
