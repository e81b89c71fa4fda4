/**
 * Callback that receives the source Display and a boolean on a change.
 */
public interface ValueListener2 {
	
	public void onChanged(Display source, boolean val);
}
