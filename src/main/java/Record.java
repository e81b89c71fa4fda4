/**
 * Public fields of a named, typed entry, with a shared verbose switch.
 */
public class Record {
	
	public String label;
	public ValueType kind;
	public int count;
	public int rank = -9999;
	public String name;
	public String path;
	public int priority;
	public Options options;

	public static boolean verbose = false;
}
