/**
 * Base for plot items: tracks an active flag and x/y bounds, and leaves event handling, input
 * attachment and reset to subclasses.
 */
public abstract class AbstractPlotItem extends Notifier2
{
	public boolean active = false;
	public double minX = 0;
	public double maxX = 0;
	public double minY = 0;
	public double maxY = 0;
	public static int nextIndex = 0;

	public abstract void handleEvent(PaintContext context);
	public abstract void attachTo(InputState inputState);
	public abstract void reset();

}
