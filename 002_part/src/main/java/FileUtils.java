import java.io.File;

/** Checks on file system paths. */
public class FileUtils {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isUsableDirectory(String path) {
        return new File(path).isDirectory();
    }
}
