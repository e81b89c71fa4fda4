/**
 * Callback that takes any single object through accept and returns nothing.
 */
public interface Receiver {
	public void accept(Object item);
}
