import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

/**
 * The task monitor's source: the tasks the program's task runner (AppContext) has queued, runs and has run,
 * each kept under its own key, and the listeners told of each change on the Swing event thread.
 */
public class CacheManager {
	private static final CacheManager instance = new CacheManager();

	/**
	 * A linked map, so listAll gives the keys in the order the tasks were added.
	 */
	protected final LinkedHashMap<String, Point22> tasks = new LinkedHashMap<String, Point22>();
	protected final ArrayList<NamedValue> listeners = new ArrayList<NamedValue>();
	protected long lastKey;

	public static CacheManager getInstance() {
		return instance;
	}

	// the listener hears of the tasks whose keys begin with name ("" for all)
	public synchronized void addListener(String name, Handler2 listener) {
		listeners.add(new NamedValue(name, listener));
	}

	public synchronized ArrayList<String> listAll() {
		return new ArrayList<String>(tasks.keySet());
	}

	public synchronized Point22 lookup(String key) {
		return tasks.get(key);
	}

	public void removeFile(String key) {
		Point22 task;
		synchronized (this) {
			task = tasks.remove(key);
		}
		// Listeners are called outside the lock. A null before means added, and a null after means
		// removed.
		if (task != null) fireChanged(key, task, null);
	}

	public void removeFiles(ArrayList<String> keys) {
		for (String key : keys) removeFile(key);
	}

	// records a task that waits for the runner
	public Point22 add(PersistentItem item) {
		Point22 task;
		synchronized (this) {
			// Keys count up from 1 under the lock, so each task gets a key of its own.
			task = new Point22(Long.toString(++lastKey), item);
			tasks.put(task.getFileName(), task);
		}
		fireChanged(task.getFileName(), null, task);
		return task;
	}

	// the runner starts the task: its waiting record, or a new one, takes its reports and passes them on to window
	public Point22 start(PersistentItem item, StatusListener window) {
		Point22 task = null;
		synchronized (this) {
			// Matched by identity. A task already removed is recorded again by add.
			for (Point22 t : tasks.values()) {
				if (t.item == item) {
					task = t;
					break;
				}
			}
		}
		if (task == null) task = add(item);
		task.start(window);
		return task;
	}

	public void fireChanged(String key, Point22 before, Point22 after) {
		final ArrayList<NamedValue> targets;
		synchronized (this) {
			// Copied under the lock, so listeners added meanwhile do not disturb the loop on the
			// event thread.
			targets = new ArrayList<NamedValue>(listeners);
		}
		SwingUtilities.invokeLater(() -> {
			for (NamedValue listener : targets) {
				// An empty name is a prefix of every key, so such a listener hears every task.
				if (key.startsWith(listener.name)) listener.value.handle(key, before, after);
			}
		});
	}
}
