/**
 * A span from lower to upper with a width, tied to the RangeSet that owns it.
 */
public class Range
{
	final RangeSet rangeSet;

	public Range(RangeSet rangeSet,double lower,double upper,double width)
	{
		this.rangeSet=rangeSet;
		this.lower=lower;
		this.upper=upper;
		this.width=width;
	}

	public double lower;	
	public double upper;
	public double width;
}
