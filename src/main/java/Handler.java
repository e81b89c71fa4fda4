/**
 * Callback that receives a ScrollableView through its single handle method.
 */
public interface Handler
{
    void handle(ScrollableView event);
}
