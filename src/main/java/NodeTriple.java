/**
 * Holds three Cell references set together by the constructor; clear nulls all three.
 */
public class NodeTriple
{
	public Cell first = null;
	public Cell second = null;
	public Cell third = null;
	
	public NodeTriple(Cell first, Cell second, Cell third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public void clear()
	{
		this.first = null;
		this.second = null;
		this.third = null;
	}
}
