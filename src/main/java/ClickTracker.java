import java.awt.event.MouseEvent;

/**
 * Notifies listeners when the user presses the chosen mouse button, carrying
 * both pixel and scaled coordinates.
 */
public class ClickTracker extends AbstractPlotItem
{
  public ClickTracker(int button)
  {
    this.button = button;
  } //constructor

  public int button = MouseEvent.BUTTON1;
  public int x;
  public int y;

  @Override
  public void handleEvent(PaintContext context)
  {
  }

  /**
   * Records the position and modifier flags of a press of the tracked button
   * and notifies listeners.
   */
  @Override
  public void attachTo(InputState state)
  {
    try
    {
      // Only react to mouse presses
      if (state.status != MouseAction.MousePressed)
        return;

      // If the user pressed a different button than the monitored one, ignore it
      if (state.lastMouseEvent.getButton() != button)
        return;

      // Store the raw pixel position
      x = state.pointX;
      y = state.pointY;

      // Convert the pixel position to scaled coordinates
      scaledX = state.selection.toWorldX(x);
      scaledY = state.selection.toWorldY(y);

      // Copy the modifier flags
      shiftDown = state.lastMouseEvent.isShiftDown();
      altDown = state.lastMouseEvent.isAltDown();
      ctrlDown = state.lastMouseEvent.isControlDown();

      fireEvent(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Numeric coordinates mapped to the plotted plane for listeners that need axis values.
   */
  public double scaledX, scaledY;

  /**
   * Modifier flags that describe which keys were held when the click happened.
   */
  public boolean shiftDown, altDown, ctrlDown;

  @Override
  public void reset()
  {

  }
} //class ClickTracker
