/** The program-wide events that EventDispatcher sends. */
public enum AppEvent {
    /**
     * AppMenu sends PickColumnAdded and PicksChanged with both extra arguments null.
     */
    TraceTableReloaded, PickColumnAdded, PicksChanged, MoveoutTrendModified, ProfileSemblanceRecomputed, HvaComputed
}
