/**
 * A single static int, mode, shared program-wide; it starts at 0.
 */
public class ScrollFlags {
    public static int mode;
}
