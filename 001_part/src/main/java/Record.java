public class Record {
	
	public String label;
	public ValueType kind;
	public int count;
	public int rank = -9999;
}
