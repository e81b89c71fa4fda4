/**
 * Holds one channel's settings as public mutable fields with defaults: both modes start as
 * ValueType.Int, index and count at -1, limit 100, baseOffset -9999, enabled true, flagged and
 * locked false. The default name comes from decode, which XORs each character with a key that
 * cycles through five values by position and then interns the result.
 */
public class ChannelSettings {
	private static final String DEFAULT_NAME = decode("");

	public String name = DEFAULT_NAME;
	public ValueType mode = ValueType.Int;
	// -1 while no index is assigned
	public int index = -1;
	public int count = -1;
	public boolean enabled = true;
	public ValueType defaultMode = ValueType.Int;
	public int limit = 100;
	public boolean flagged = false;
	public boolean locked = false;
	public int baseOffset = -9999;

	// Restores a string stored in encoded form
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0;i < cs.length;i++) {
			int key;
			switch(i % 5) {
			case 0: key = 116; break;
			case 1: key = 121; break;
			case 2: key = 37; break;
			case 3: key = 16; break;
			default: key = 43; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
