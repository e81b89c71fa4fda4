/** The owner of the header-field pages: it holds the trace-header schema they edit. */
public class Context3 {
    /**
     * Shared by every instance, while each instance has its own messages.
     */
    public static boolean loopGuard;

    public Messages messages = new Messages();
}
