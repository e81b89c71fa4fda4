/** Guard flags read by ModeComboBox2. */
public class ModeFlags {
    /**
     * Nonzero: ModeComboBox2 lists only the first mode and ignores mode changes.
     */
    public static int counter;
}
