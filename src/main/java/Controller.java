/** The owner of the change listeners ChangeForwarder and ChangeRelay; the code gives it no state of its own. */
public class Controller {
    // a change one of its listeners reports; the code names no work that follows it
    static void onStateChanged(Controller owner) {
    }
}
