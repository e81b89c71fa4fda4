/**
 * Mutable display flags; a new instance starts visible, clean and unlocked.
 */
public class ViewState {
	public boolean visible = true;
	public boolean dirty;
	public boolean locked;
}
