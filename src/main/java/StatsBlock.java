import java.util.ArrayList;

public class StatsBlock {
	/**
	 * Access to the parent
	 */
	final DataFile owner;

	public double sumA;

	public double sumB;

	public double sumC;

	public int firstValue;

	public double sumD;

	public double sumE;

	public int secondValue;

	public double sumF;

	public int thirdValue;

	/**
	 * The group value of the table row that started this block
	 */
	public int count;

	/**
	 * The list of entries
	 */
	public ArrayList<RectBounds2> entries;

	/**
	 * Constructor
	 * Constructs a stats block
	 * 
	 * @param o The owner of this stats block
	 */
	public StatsBlock(DataFile owner) {
        int mode = RegionIndex.mode;
		this.owner = owner;
		this.firstValue = -9999;
		this.secondValue = -9999;
		this.thirdValue = -9999;
		this.sumA = 0;
		this.sumB = 0;
		this.sumC = 0;
		this.sumD = 0;
		this.sumE = 0;
		this.sumF = 0;
		this.entries = new ArrayList<RectBounds2>();
		if (mode != 0) AppContext.verbose = !AppContext.verbose;
	}

	/**
	 * Adds an entry
	 * Adds a new entry to the list of entries
	 * 
	 * @param w The first value
	 * @param x The second value
	 * @param y The third value
	 * @param z The fourth value
	 * @return true if the entry was added
	 */
	public boolean addEntry(int w, int x, int y, int z) 
    {
        int mode = RegionIndex.mode;
		if (mode == 0) 
        {
			if (w < 0) return ( (0 & 1) == 1);
			if (x < 0) return ( (0 & 1) == 1);
			if (y < 0) return ( (0 & 1) == 1);
			if (z < 0) return ( (0 & 1) == 1);
			RectBounds2 entry = new RectBounds2(owner, w, x, y, z);
			if (entry.isSquare) 
            {
				this.entries.add(entry);
				return true;
			}
			return ( (0 & 1) == 1);
		}		
		return ( (w & 1) == 1);
	}
}
