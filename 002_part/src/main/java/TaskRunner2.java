public class TaskRunner2 extends Thread {

    final ParallelSearchTask owner;

    protected SearchWorker2 worker;

    public TaskRunner2(ParallelSearchTask owner, SearchWorker2 worker) {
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
