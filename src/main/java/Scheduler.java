/** Keeps the program's windows up to date: a RefreshTask on a timer calls refresh. */
public class Scheduler {
    /**
     * Does no work itself; the shared AppContext does the refresh.
     */
    public void refresh() {
        AppContext.getInstance().refresh(null, false, true);
    }
}
