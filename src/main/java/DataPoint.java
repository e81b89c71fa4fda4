import java.io.IOException;
import java.io.RandomAccessFile;

/** A point the user placed: x and y as two doubles in the point file. */
public class DataPoint {
    public double x;
    public double y;

    /**
     * Each point is 16 bytes, x then y; reading must keep the order write uses.
     */
    public DataPoint(RandomAccessFile file) throws IOException {
        x = file.readDouble();
        y = file.readDouble();
    }

    public void write(RandomAccessFile file) throws IOException {
        file.writeDouble(x);
        file.writeDouble(y);
    }
}
