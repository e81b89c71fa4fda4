/**
 * Holds one keyed entry tied to a FieldGroup, with its Config2 handler, host and address, and
 * derives a label key and a hint key by appending decoded suffixes to the given key. The suffix
 * table is built once in the static initializer before any constructor can run, so the constructor
 * indexes it directly.
 */
public class FeatureEntry {
    public Config2 handler;
    public String key;
    public String keyLabel;
    public String keyHint;
    public String host;
    public String address;
    final FieldGroup group;
    private static final String[] strings;

    // XOR-decodes the embedded suffixes with a repeating five-value key
    static {
        // Elements are decoded in place by index, so this array's order fixes what strings[0] and
        // strings[1] hold.
        String[] result = new String[]{"", ""};
        for (int i = 0; i < result.length; i++) {
            char[] chars = result[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key slot cycles with the character index, so character 7 uses slot 2 (7 % 5
                // = 2), key 76.
                switch (j % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            result[i] = new String(chars).intern();
        }
        strings = result;
    }

    public FeatureEntry(FieldGroup fieldGroup, String key, Config2 handler, String host, String address) {
        // Read once on entry; when set, each construction flips the shared AppContext.toggled, so
        // two constructions restore its earlier value.
        boolean debug = Debug.enabled;
        this.group = fieldGroup;
        this.handler = handler;
        this.key = key;
        this.keyLabel = key + strings[1];
        // Hint takes entry 0 and label takes entry 1, the reverse of declaration order.
        this.keyHint = key + strings[0];
        this.host = host;
        this.address = address;
        if (debug) {
            AppContext.toggled = !AppContext.toggled;
        }
    }
}
