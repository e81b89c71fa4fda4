/**
 * Runs one Job on its own thread: run calls execute once and passes any exception to ErrorLog.
 */
public class TaskRunner extends Thread {
	protected Job task;

	final JobHost owner;

	public TaskRunner(JobHost owner, Job task) {
		super();
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.execute();
		}
		catch(Exception ex) {
			ErrorLog.report(ex);
		}
	}
}
