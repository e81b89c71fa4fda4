/**
 * Four integer margins (top, left, bottom, right), each starting at 1.
 */
public class Margins
{
	public int top=1,left=1,bottom=1,right=1;
}
