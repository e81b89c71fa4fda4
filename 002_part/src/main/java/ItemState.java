/** Where a task stands: queued, running, or done with success or failure. */
public enum ItemState {
    Pending, Running, Finished, Failed
}
