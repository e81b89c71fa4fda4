/**
 * Holds public string constants, each built once when the class initializes by passing a literal
 * through decode. decode XORs every character with a key picked by the character's position modulo
 * five and returns the interned result, so equal decoded values share one instance.
 */
public class Labels {

	public static final String STRING_2 = decode("");

	public static final String STRING_6 = decode("");

	public static final String STRING_1 = decode("");
	public static final String STRING_5 = decode("");
	public static final String STRING_3 = decode("");
	public static final String STRING_4 = decode("");

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] string = s.toCharArray();
		int len = string.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 100; 	break;
				case 1: key = 48; 	break;
				case 2: key = 46; 	break;
				case 3: key = 96; 	break;
				default: key = 116; break;
			}
			string[i] ^= key;
		}
		return new String(string).intern();
	}

}
