/** Work that a worker thread runs. */
public interface Task {
    /**
     * The thread that runs this catches and logs anything it throws.
     */
    void execute() throws Exception;
}
