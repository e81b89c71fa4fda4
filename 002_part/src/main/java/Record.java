public class Record {
	public String name;
	public String path;
	public String kind;
	public int priority;
	public Options options;

	public static boolean verbose = false;
}
