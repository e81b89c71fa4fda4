import java.awt.event.KeyEvent;

public class KeyBinding {
	final Owner2 owner;
		public int keyCode = 0x30;
		public String keyText = "";
		public Alignment primaryMode = Alignment.Off;
		public Alignment secondaryMode = Alignment.Off;
		public Alignment tertiaryMode = Alignment.Off;
		private static final String[] strings = 
			new String[] { decode(""), decode("") };
	public KeyBinding(Owner2 owner, int kChar, String key,
			Alignment keyAction, Alignment keyAlternate,Alignment keyAlternate2) {
		this.owner = owner;
try{
		keyCode = kChar;
		this.keyText = (key != null) ? key : KeyEvent.getKeyText(kChar);
		if (kChar == 0x2c)
			keyText = strings[0];
		if (kChar == 0x2e)
			keyText = strings[1];
		if (kChar == 0x3b)
			keyText = "";
		if (kChar == 0x2f)
			keyText = "";
		primaryMode = keyAction;
		secondaryMode = keyAlternate;
		tertiaryMode = keyAlternate2;
}catch(Exception e){ErrorLog.log(e);}
	}
	// Unmasks a string by XOR-ing it with a repeating five-character key
private static String decode(String maskedValue)
	{
		char[] characters = maskedValue.toCharArray();
		for (int $i=0;$i<characters.length;++$i)
			characters[$i] = (char)((int)characters[$i] ^ 
					"p}$J\u000b".charAt($i%5));
		return new String(characters).intern();
	}
}
