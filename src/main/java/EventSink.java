/**
 * Callback contract that handles a Point22 together with the Preferences in effect.
 */
public interface EventSink
{
    public void handle(Point22 point, Preferences preferences);
}
