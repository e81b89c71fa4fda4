/**
 * Callback pair told of an untyped object being added or removed.
 */
public interface Listener
{
    public void handleAdded( Object obj );
    public void handleRemoved( Object obj );
}
