/**
 * Runs a SearchWorker's execute method on its own thread and logs any Exception it throws instead
 * of letting it reach the thread.
 */
public class TaskRunner2 extends Thread {

    final PlacementOptimizer owner;

    protected SearchWorker worker;

    public TaskRunner2(PlacementOptimizer owner, SearchWorker worker) {
        super();
        this.owner = owner;
        this.worker = worker;
    }

    @Override
    public void run() {
        try {
            worker.execute();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

}
