/**
 * Tracks the pointer over a plot. On a mouse-move input it stores the screen position and its
 * world coordinates from the selection, then fires an event with itself as sender; input is
 * ignored unless AbstractPlotItem.nextIndex is 0.
 */
public class CursorTracker extends AbstractPlotItem
{
    public int mouseX;
    public int mouseY;
    public double worldX;
    public double worldY;

    @Override
    public void attachTo(InputState state)
    {
        try {
            if(AbstractPlotItem.nextIndex != 0)
                return;

            if(state.status == MouseAction.MouseMoved)
            {
                mouseX = state.pointX;
                mouseY = state.pointY;
                worldX = state.selection.toWorldX(mouseX);
                worldY = state.selection.toWorldY(mouseY);
                fireEvent(this, null);
                return;
            }
        } catch(Exception ex) {
            ErrorLog.report(ex);
        }
    }

    @Override
    public void handleEvent(PaintContext ctx)
    {
    }

    @Override
    public void reset()
    {
    }
}
