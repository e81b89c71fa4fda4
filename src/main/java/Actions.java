/** The processing tasks queued in the item list, run at once or on request. */
public class Actions {
    public static boolean requested;

    private static Actions instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Actions getInstance() {
        if (instance == null) {
            instance = new Actions();
        }
        return instance;
    }

    // runs the queued tasks one after another on a worker thread
    public void run() {
        // Nothing here clears the item list, so each call runs every listed task again.
        AppContext.getInstance().execute();
    }
}
