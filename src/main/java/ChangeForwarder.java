/*
 * Relays each Swing change event to Controller.onStateChanged, passing the owning Controller
 * instead of the event.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener
{
    @Override
    public void stateChanged(final ChangeEvent event)
    {
        Controller.onStateChanged(owner);
    }

    ChangeForwarder(Controller owner)
    {
        this.owner = owner;
    }


    final Controller owner;
}
