public class TaskRunner extends Thread {
	protected Job task;

	final JobHost owner;

	public TaskRunner(JobHost o, Job s) {
		super();
		this.owner = o;
		task = s;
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
