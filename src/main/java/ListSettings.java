/** Guard flag of the layer list renderer; off unless set. */
public class ListSettings {
    /**
     * An int holds 0 until assigned.
     */
    public static int mode;
}
