/**
 * Receives values, optionally with an index and a label.
 */
public interface SampleListener {
    void onValue(Object value, double index, String type) throws InterruptedException;

    void onSample(Object value, double index) throws InterruptedException;

    void onLabel(Object label, String note) throws InterruptedException;

    void onEvent(Object value) throws InterruptedException;
} // End SampleListener interface
