import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Connector which forwards a ChangeEvent to the controller
 */
class ChangeRelay implements ChangeListener
{
  ChangeRelay(Controller outer)
  {
    this.outer = outer;
  } //constructor

  final Controller outer;


  /**
   * Pass the change on to the controller.
   */
  @Override
  public void stateChanged(ChangeEvent event)
  {
    Controller.onStateChanged(outer);
  } //stateChanged
} //class ChangeRelay
