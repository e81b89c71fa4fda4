/**
 * Mutable record tied to its owning Table. It is created with an index and with count, length and
 * offset at zero, while values is left null.
 */
public class Segment {

	public int count;
	public int length;

	final Table owner;

	public long offset;
	public long[] values;
	public int index;

	public Segment(Table owner, int index) {
		this.owner = owner;
		this.count = 0;
        this.length = 0;
		this.offset = 0;
		this.index = index;
	}

}
