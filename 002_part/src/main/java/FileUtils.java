import java.io.File;

/** Checks on file system paths, and the paths and folders the tasks write to. */
public class FileUtils {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isUsableDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static String combine(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static void ensureDirectory(String path) {
        new File(path).mkdirs();
    }

    // removes the file where there is one
    public static void delete(String path) {
        new File(path).delete();
    }
}
