/** Text forms of names: a project name made fit to name a MongoDB database. */
public class NumberFormatter {
    // every character other than an ASCII letter, a digit, '_' or '-' (or a space, where allowSpaces) becomes '_'
    public static String format(String name, boolean allowSpaces) {
        StringBuilder result = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || (allowSpaces && c == ' ');
            result.append(plain ? c : '_');
        }
        return result.toString();
    }
}
