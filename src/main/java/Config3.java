/** The two selector modes: by shot or by receiver. */
public enum Config3 {
    /**
     * These are the keys of Config2's options; each mode has its own label and key.
     */
    Shot, Receiver;

    public static int flag;
    public static int mode;
}
