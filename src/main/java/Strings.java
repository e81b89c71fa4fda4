/**
 * Holds nineteen public string constants, built at class initialization by running literals
 * through the private decode. decode copies the characters and XORs each with one of five key
 * values, chosen by the character's index modulo five, so the key repeats every five characters.
 * It then returns the interned string, so equal constants here, or equal interned strings
 * elsewhere, share one instance. Its key values differ from those in Labels, so the two classes'
 * decode methods are not interchangeable.
 */
public class Strings {

	public static final String STRING_14 = decode("");
	public static final String STRING_9 = decode("");
	public static final String STRING_8 = decode("");
	public static final String STRING_4 = decode("");
	public static final String STRING_17 = decode("");
	public static final String STRING_18 = decode("");
	public static final String STRING_15 = decode("");
	public static final String STRING_2 = decode("");
	public static final String STRING_7 = decode("");
	public static final String STRING_6 = decode("");
	public static final String STRING_16 = decode("");
	public static final String STRING_19 = decode("");
	public static final String STRING_11 = decode("");
	public static final String STRING_12 = decode("");
	public static final String STRING_13 = decode("");
	public static final String STRING_10 = decode("");
	public static final String STRING_5 = decode("");
	public static final String STRING_3 = Strings.decode("");
	public static final String STRING_1 = decode("");

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] string = s.toCharArray();
		int len = string.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 89;	break;
				case 1: key = 60;	break;
				case 2: key = 4;	break;
				case 3: key = 105;	break;
				default: key = 29;	break;
			}
			string[i] ^= key;
		}
		return new String(string).intern();
	}

}
