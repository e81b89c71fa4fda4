/**
 * Callback that receives a field's ID along with its FieldEntry.
 */
public interface Listener2
{
	public void accept(String fieldID, final FieldEntry field);
}
