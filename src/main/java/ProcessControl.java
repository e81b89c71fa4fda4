/**
 * Control contract for a process that can be started, stopped, asked whether it is running and
 * reset, and that exposes a Notifier2 for selection events.
 */
public interface ProcessControl {
    void start();

    void stop();

    boolean isRunning();

    void reset();

    Notifier2 getSelection();
}
