public class TaskThread extends Thread {
	/**
	 * The task assigned
	 */
	protected Task task;

	/**
	 * Parent
	 */
	final Owner owner;

	/**
	 * Constructor
	 * Constructs a TaskThread
	 * 
	 * @param owner  Our parent
	 * @param task  The task to run
	 */
	public TaskThread(Owner owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

    /**
     * Task execution
	 * Executes our task
	 */
	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

}
