import java.util.Date;
import java.util.concurrent.CancellationException;

/**
 * One task of the program's task runner as the task monitor keeps it: its state, progress and times.
 * While the task runs it hears the task's reports and passes them on to the task's status window.
 */
public class Point22 implements StatusListener {
	public static int flag;

	protected final String fileName;
	protected final String name;
	// the task while it waits for the runner
	protected PersistentItem item;
	protected StatusListener window;
	protected ItemState state = ItemState.Pending;
	protected String statusMessage = "";
	protected Exception exception;
	protected double percentComplete;
	protected final Date queuedDate = new Date();
	/**
	 * Date(0) stands for a time not yet reached; start() and finish() set the real times.
	 */
	protected Date startDate = new Date(0);
	protected Date endDate = new Date(0);
	protected Date lastUpdate = new Date(0);
	protected boolean stopRequested;

	public Point22(String fileName, PersistentItem item) {
		this.fileName = fileName;
		this.name = item.label;
		this.item = item;
	}

	// the key the task is kept under in the cache
	public String getFileName() {
		return fileName;
	}

	public String getName() {
		return name;
	}

	public ItemState getState() {
		return state;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Exception getException() {
		return exception;
	}

	public double getPercentComplete() {
		return percentComplete;
	}

	public Date getQueuedDate() {
		return queuedDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	// asks the running task to stop: its next report ends it; false where the task is not running
	public boolean stop() {
		if (state != ItemState.Running) return false;
		stopRequested = true;
		return true;
	}

	// the runner starts the task; its reports go on to the window
	public void start(StatusListener window) {
		// The waiting task is let go here, as the field holds it only while it waits.
		item = null;
		this.window = window;
		state = ItemState.Running;
		startDate = new Date();
		lastUpdate = startDate;
		// Listeners of the cache entry under this file name hear of every change of state and
		// progress.
		CacheManager.getInstance().fireChanged(fileName, this, this);
	}

	// the runner is done with the task: it succeeded, was stopped, or failed with the message it left
	public void finish(PersistentItem task, boolean done) {
		endDate = new Date();
		lastUpdate = endDate;
		// A completed task counts as finished even if a stop was asked; a stopped one is halted
		// and keeps no exception.
		if (done) state = ItemState.Finished;
		else if (stopRequested) state = ItemState.Halted;
		else {
			state = ItemState.Failed;
			// The failed task's description becomes the failure message.
			exception = new Exception(task.description);
		}
		CacheManager.getInstance().fireChanged(fileName, this, this);
	}

	// a stopped task is ended by the exception thrown at its next report
	private void report() {
		// The exception rises through the task's own report call, so the task ends at the first
		// report after the request; lastUpdate is left as it was.
		if (stopRequested) throw new CancellationException();
		lastUpdate = new Date();
	}

	@Override
	public void setProgress(double progress) {
		// Reports come only after start(), since window is null before it; report() runs first so
		// a stopped task stores and passes on nothing.
		report();
		percentComplete = progress;
		window.setProgress(progress);
		CacheManager.getInstance().fireChanged(fileName, this, this);
	}

	@Override
	public void setMessage(String message) {
		report();
		statusMessage = message;
		window.setMessage(message);
		CacheManager.getInstance().fireChanged(fileName, this, this);
	}

	@Override
	public void setTitle(String title) {
		report();
		window.setTitle(title);
	}

	@Override
	public void setHeader(String header) {
		report();
		window.setHeader(header);
	}

	@Override
	public void setFooter(String footer) {
		report();
		window.setFooter(footer);
	}

	@Override
	public void complete() {
		// Skips report(), so a task asked to stop can still close its window.
		window.complete();
	}
}
