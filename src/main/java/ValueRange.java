/**
 * Mutable record of a named range from low to high, with weight, level, flags and a source table.
 */
public class ValueRange
{
	public String name;
	public String label;
	public double low;
	public double high;
	public double weight;
	public boolean enabled;
	public boolean selected = false;
	public boolean visible = false;
	public int level;
	public DataTable source;
}
