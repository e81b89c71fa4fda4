/**
 * Bounding box with a missing-value marker of -9999 and a validity flag that starts false.
 */
public class Extent
{
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public int missingValue = -9999;
	public boolean valid = false;
}
