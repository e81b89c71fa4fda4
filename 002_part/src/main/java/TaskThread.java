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
	 * @param o  Our parent
	 * @param t  The task to run
	 */
	public TaskThread(Owner o, Task t) {
		this.owner = o;
		this.task = t;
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
