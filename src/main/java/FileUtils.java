import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Checks on file system paths, and the paths and folders the tasks write to. */
public class FileUtils {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * False for a missing path and for a regular file.
     */
    public static boolean isUsableDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static String combine(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static void ensureDirectory(String path) {
        // Creates missing parent folders too; the result is ignored, so a failure to create passes
        // silently.
        new File(path).mkdirs();
    }

    // removes the file where there is one
    // removes the file at the path; a folder stays
    public static void delete(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    // a count of floats, then the floats, as writeFloats writes them
    public static float[] readFloats(RandomAccessFile file) throws IOException {
        // The stored count sizes the array; a negative count throws here.
        float[] values = new float[file.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = file.readFloat();
        }
        return values;
    }

    // writes the count, then the first count values
    public static void writeFloats(RandomAccessFile file, float[] values, int count) throws IOException {
        // Count must not exceed values.length, or the loop throws after part of the data is
        // written.
        file.writeInt(count);
        for (int i = 0; i < count; i++) {
            file.writeFloat(values[i]);
        }
    }
}
