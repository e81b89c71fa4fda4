import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/** A settings file of "key=value" lines, such as the one a unit folder keeps. */
public class SettingsFile {
    protected final Properties values = new Properties();

    public void load(String path) throws IOException {
        // The reader is closed even if parsing fails. Keys already held stay, and keys read again
        // are overwritten.
        try (FileReader reader = new FileReader(path)) {
            values.load(reader);
        }
    }

    public String get(String key, String defaultValue) {
        // A missing key gives the default passed in.
        return values.getProperty(key, defaultValue);
    }
}
