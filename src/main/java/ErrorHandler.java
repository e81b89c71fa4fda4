/**
 * Callback that receives an Exception for the implementer to deal with.
 */
public interface ErrorHandler
{
    void handleError(Exception x);
}
