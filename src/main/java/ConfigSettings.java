/**
 *
 * A class that holds default configuration settings.
 *
 */
public class ConfigSettings
{
    // ------------------------------------------------------------
    // PUBLIC FIELDS
    // ------------------------------------------------------------

    /** The title of the configuration. */
    public String title = labels[0];

    public int columnWidth = 73;

    public ValueType type = ValueType.Int;

    public boolean editable = false;

    public boolean visible = false;

    public boolean enabled = false;

    public boolean locked = false;

    public int index;

    public boolean hidden = false;

    public boolean readOnly = false;

    public ValueType defaultType = ValueType.Int;

    /**
     * Static, so one value is shared by every instance and read at the start of each constructor
     * call.
     */
    public static boolean enabledFlag = false;




    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    protected String label = labels[1];






    // ------------------------------------------------------------
    // PRIVATE CONSTANTS
    // ------------------------------------------------------------

    private static final String[] labels = new String[2];

    /**
     * Runs once when the class is initialized and before any constructor, so labels is already
     * filled when the field initializers and the constructor read labels[0] and labels[1].
     */
    static
    {
        // XOR-decode the labels with a five-value key
        String[] encoded = { "", "" };
        // Each encoded string is decoded into the labels slot of the same index, so encoded needs
        // as many entries as labels has slots (two); an extra entry would overrun the array.
        for (int s = 0; s < encoded.length; s++)
        {
            char[] chars = encoded[s].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // The key cycles with the character position: position 7 gives 7 % 5 = 2, so that
                // character is XORed with 14, and position 5 restarts the cycle at 65.
                switch (i % 5)
                {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 120;
                        break;
                }
                // XOR with the same key is its own inverse, so applying this loop again to a
                // decoded string would give back the encoded one.
                chars[i] = (char) (chars[i] ^ key);
            }
            // intern returns the pooled instance, so equal decoded labels share one String object
            // across the program.
            labels[s] = new String(chars).intern();
        }
    }





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs a default configuration.
     */
    public
    ConfigSettings()
    {
        // Read once into a local, so the toggle below depends on the value seen when construction
        // began.
        final boolean flag = enabledFlag;
        title = labels[0];
        label = labels[1];

        // While enabledFlag is set, each construction flips the shared AppContext.flag, so two
        // constructions in a row leave it as it was.
        if (flag)
            AppContext.flag = !AppContext.flag;
    }
}
