/**
 * A FloatLookupTable is an associative array.
 * Each entry is identified by a pair of int indices. Entries
 * also have a "value" which is a float.
 *
 */


public class FloatLookupTable
{
	/** The capacity of this table. */
	public int capacity = 0;
	/** The first index. */
	public int keyA;
	/** The second index. */
	public int keyB;
	/** Array of keyA values. */
	public int[] keysA;
	/** Array of keyB values. */
	public int[] keysB;
	/** What is stored in the array. */
	public float[] values;
	/** The number of values in this table. */
	public int size = 0;
	/** The last value retrieved from the table. */
	public float lastValue;

	/** Constructor
	*@param keyA The first index.
	*@param keyB The second index.
	*/

	public FloatLookupTable(int keyA, int keyB)
	{
		this.keyA = keyA;
		this.keyB = keyB;
	}

	public void reset()
	{
		this.size = 0;
		this.keysA = new int[this.capacity];
		this.keysB = new int[this.capacity];
		this.values = new float[this.capacity];
	}

	/** Looks up an entry in the table based on its indices
	 * and returns whether it was found; the found value is placed in the lastValue field.
	 *@param keyA The first of the two keys required to look up the value.
	 *@param keyB The second of the two keys required to look up the value.
	 */

	public boolean hasEntry(int keyA, int keyB)
	{
		boolean found = false;

		for (int i = 0; i < this.size; i++)
		{
			if ( (keyA == this.keysA[i]) &&
				 (keyB == this.keysB[i]))
			{
				this.lastValue = this.values[i];
				found = true;
				break;
			}
		}
		return found;
	}

	/** Sets an entry in the table for the given indices.
	 *
	 *@param keyA The first of the two keys required to store the value.
	 *@param keyB The second of the two keys required to store the value.
	 *@param value The value associated with keyA and keyB.
	 */

	public void add(int keyA, int keyB, float value)
	{
		try
		{
			if (this.size < this.capacity)
			{
				this.keysA[this.size] = keyA;
				this.keysB[this.size] = keyB;
				this.values[this.size] = value;
				this.size++;
			}
		}
		catch (Exception err)
		{
			ErrorLog.record(err);
		}
	}
}
