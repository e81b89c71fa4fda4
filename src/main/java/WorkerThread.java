/**
 * Runs a SearchWorker on its own thread. An exception sets the task's failed flag and is logged
 * instead of ending the thread abnormally.
 */
public class WorkerThread extends Thread {
	protected SearchWorker task;
	final PlacementOptimizer owner;

	public WorkerThread(PlacementOptimizer owner, SearchWorker task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			this.task.execute();
		} catch (Exception e) {
			task.failed = true;
			ErrorLog.log(e);
		}

	}
}
