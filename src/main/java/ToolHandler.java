/**
 * <p>The handler interface needed in order to support tools.</p>
 *
 */
public interface ToolHandler 
{
	/**
	 * <p>Tool must update the state of the handler on this message to reflect
	 * the new context.</p>
	 * @param ctx New context.
	 */
	public void setContext(ImageOwner ctx);
	
	/**
	 * <p>Tool must bind arguments to local values on this method.</p>
	 * @param s Name assigned (arg0).
	 * @param args The args to bind.
	 */
	public void setArguments(String s, String[] args);
	
	/**
	 * Tool must convert the argument passed and return the result
	 * @param i The input
	 * @return The converted value
	 */
	public App convert(ToolData i);

	/**
	 * Tool must return its current state
	 * @return A reference to the state
	 */
	public ToolData getState();
	
	/**
	 * <p>Tool must return its name on this method.</p>
	 * @return A string which is its name.
	 */
	public String getName();
	
	/**
	 * <p>Tool will call this to enable or disable an operation on this method.</p>
	 * @param b true to enable, false to disable
	 */
	public void setEnabled(boolean b);
	
	/**
	 * <p>Tool must return true on this method if it is ready.</p>
	 * @return True if ready or false otherwise.
	 */
	public boolean isReady();
	
	/**
	 * <p>Resets the contextual state of the handler.</p>
	 */
	public void reset();
}
