/** Work that a worker thread runs. */
public interface Job {
    /**
     * Exceptions pass to whoever runs the job.
     */
    void execute() throws Exception;
}
