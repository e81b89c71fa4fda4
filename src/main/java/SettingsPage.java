/** A page of settings: start() takes its values, isRunning() tells whether they are valid. */
public interface SettingsPage {
    void start();

    void stop();

    boolean isRunning();

    void setSelection();

    Notifier2 getSelection();
}
