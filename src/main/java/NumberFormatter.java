import java.util.ArrayList;

/** Text forms of names: a project name made fit to name a MongoDB database, and the checks of typed names. */
public class NumberFormatter {
    // every character other than an ASCII letter, a digit, '_' or '-' (or a space, where allowSpaces) becomes '_'
    public static String format(String name, boolean allowSpaces) {
        StringBuilder result = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // Only ASCII letters pass, so "Zürich 2" becomes "Z_rich_2" when spaces are not
            // allowed.
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || (allowSpaces && c == ' ');
            result.append(plain ? c : '_');
        }
        return result.toString();
    }

    // letters and digits, and the characters that the flags allow
    public static boolean hasValidCharacters(String name, boolean allowSpaces, boolean allowDashes, boolean allowUnderscores) {
        for (char c : name.toCharArray()) {
            // Character.isLetterOrDigit accepts non-ASCII letters, unlike format(String, boolean),
            // which replaces them.
            boolean plain = Character.isLetterOrDigit(c) || (allowSpaces && c == ' ') || (allowDashes && c == '-')
                    || (allowUnderscores && c == '_');
            if (!plain) {
                return false;
            }
        }
        return true;
    }

    // a name begins with a letter; then letters, digits, '_' and '-', with spaces and dots where allowed
    public static boolean isValidName(String name, boolean allowSpaces, boolean allowDots) {
        // The empty check has to come before charAt(0), or an empty name would throw.
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        // Dots are removed before the character check, so "a.b" passes. A leading dot already
        // fails the letter test.
        return hasValidCharacters(allowDots ? name.replace(".", "") : name, allowSpaces, true, true);
    }

    // the device names that no file or folder may take
    public static boolean isReservedName(String name) {
        String base = name.toUpperCase();
        // The name is upper-cased first, so "con" is reserved too. matches needs the whole text to
        // match, so "CON.txt" is not reserved here.
        return base.matches("CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9]");
    }

    public static boolean isValidFolderName(String name) {
        if (name.isEmpty() || name.endsWith(".") || name.startsWith(" ") || name.endsWith(" ") || isReservedName(name)) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Characters below a space are control characters.
            if ("\\/:*?\"<>|".indexOf(c) >= 0 || c < ' ') {
                return false;
            }
        }
        return true;
    }

    // a number with as many decimals as a span of range needs to show about three digits; trim drops trailing zeros
    public static String format(double value, double range, boolean trim) {
        // For example, range 0.05 gives floor(log10) = −2, so 4 decimals. Range 12 gives 1
        // decimal, range 250 gives 0, and a range of 0 or less gives 3.
        int decimals = range > 0 ? Math.max(0, 2 - (int) Math.floor(Math.log10(range))) : 3;
        String text = format(value, decimals);
        // Trimming only where there is a dot keeps the zeros of "100". "2.500" becomes "2.5" and
        // "3.000" becomes "3".
        if (trim && text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    // the comma-separated parts of the text, empty ones included; without the white space around each where trim
    public static ArrayList<String> tokenize(String text, boolean trim) {
        ArrayList<String> parts = TextUtil.split(text, ',');
        if (trim) {
            parts.replaceAll(String::trim);
        }
        return parts;
    }

    // the number with the given count of decimals
    public static String format(double value, int decimals) {
        // Locale.ROOT always gives '.' as the decimal separator, which the trim in the overload
        // above relies on.
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
    }
}
