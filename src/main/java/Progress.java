/**
 * Holds one owner's progress, with fraction and count starting at zero.
 */
public class Progress
{
	public Progress(Owner owner, int position)
	{
		this.owner = owner;
		this.fraction = 0;
		this.count = 0;
		this.position = position;
	}
	
	public double fraction;
	public int count;
	public int index;
	public int position;

	final Owner owner;
}
