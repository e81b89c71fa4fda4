import java.util.ArrayList;

/** Small jobs on text: splitting it at a character and cleaning a name typed around an '='. */
public class TextUtil {
    // the parts between the separators, empty ones included
    public static ArrayList<String> split(String text, char separator) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        // Empty parts are kept: "a,,b" gives a, "", b.
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.add(text.substring(start, end));
            start = end + 1;
        }
        // The tail is always added, so n separators give n + 1 parts, and "" gives one empty part.
        parts.add(text.substring(start));
        return parts;
    }

    // the text without the white space around it
    public static String clean(String text) {
        return text.trim();
    }
}
