/** The program's current mode, kept in one place; its listeners are told of each change. */
public class ModeManager {
    /**
     * Created when the class loads, so every caller shares one instance.
     */
    private static final ModeManager instance = new ModeManager();

    // listeners follow the mode while this is on
    public boolean syncEnabled = true;

    protected Config4 mode = Config4.Statics;
    protected final ListenerSet listeners = new ListenerSet();

    public static ModeManager getInstance() {
        return instance;
    }

    public Config4 getMode() {
        return mode;
    }

    public void setMode(Config4 mode) {
        this.mode = mode;
        // Fires on every call, even when the mode is unchanged.
        listeners.fire(this, mode);
    }

    public ListenerSet getListeners() {
        return listeners;
    }
}
