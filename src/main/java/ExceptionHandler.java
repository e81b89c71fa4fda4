/**
 * A callback that is handed an exception to deal with.
 */
public interface ExceptionHandler {
    void handle(Exception ex);
}
