/** Where a task stands: queued, running, or done with success or failure, or stopped by the user. */
public enum ItemState {
    /**
     * Finished, Failed and Halted are end states.
     */
    Pending, Running, Finished, Failed, Halted
}
