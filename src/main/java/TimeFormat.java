/** Text forms of elapsed times and file names. */
public class TimeFormat {
    public static String appendSuffix(String path, String suffix) {
        if (path.endsWith(suffix)) return path;
        return path + suffix;
    }

    /**
     * 3725 seconds gives 01:02:05; hours are not wrapped at 24.
     */
    public static String formatSeconds(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
