/**
 * Index plus x/y min-max bounds for a RangeOwner; the static enabled flag spans all instances.
 */
public class RangeState
{
	final RangeOwner owner;
	public int index;
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	public static boolean enabled;

	protected RangeState(RangeOwner rangeOwner)
	{
		owner = rangeOwner;
	}
}
