/**
 *  Implemented by objects that let change observers register and unregister themselves.
 */

public interface ChangeListener2 {

    void addListener(ChangeObserver observer);

    void removeListener(ChangeObserver observer);
}
