/**
 * Callback interface whose single method receives an ObserverList result.
 */
public interface ResultListener
{
	public void onResult(ObserverList result);
}
