/**
 * Nameable operation with two apply overloads, both taking a Callback and a Sink target plus
 * double or int arguments, and both free to throw.
 */
public interface Option {

	public void apply(Callback p, double offset, double radius, int length, Sink target) throws Exception;
	public void apply(Callback p, int start, int end, int offset, int length, Sink target) throws Exception;

	public void setName(String name);

}
