import java.io.RandomAccessFile;

/** One entry of a TileStore index: the tile (sizeX, sizeY), its count of data records and the first of them. */
public class SizedRecord {
    public static boolean toggled;

    public int sizeX;
    public int sizeY;
    public int recordCount;
    public int firstRecord;

    // reads the entry at the file's position: four big-endian ints in the order above
    public SizedRecord(RandomAccessFile file) throws Exception {
        // Consumes 16 bytes from the current position, so consecutive constructions read
        // consecutive entries. Fewer than 16 remaining bytes throw EOFException.
        sizeX = file.readInt();
        sizeY = file.readInt();
        recordCount = file.readInt();
        firstRecord = file.readInt();
    }
}
