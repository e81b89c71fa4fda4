/**
 *  Implemented by objects that let change observers register and unregister themselves.
 */

public interface ChangeListener2 {

    void addListener(DialogPanel observer);

    void removeListener(DialogPanel observer);
}
