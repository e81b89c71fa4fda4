/**
 * Contract for a named source that can be reset and configured per token with a range, a length
 * and a flag. It writes spans or delimited fields through a Callback listener and exposes its
 * TableStore.
 */
public interface TableSource {

	public void reset();

	public void setRange(String token, int begin, int end) throws Exception;
	public void setLength(String token, int length) throws Exception;
	public void setFlag(String token, boolean value);

	public void writeSpan(Callback listener, String token, int from, int until) throws Exception;

	void writeFields(Callback listener, String token, int from, int until, String delimiter, int length, int limit) throws Exception;

	TableStore getStore();

	String getName();

}
