/**
 * Supplies a statistics tab pane in the Geometry category. Its name, description and unit come
 * from a string table that the static initializer builds by XOR-unmasking each entry with a
 * repeating five-value mask. The constructor passes the database from the application context,
 * along with the description string, to the superclass. isVisible always reports true.
 */
public class GeometryLayer extends StatsTabbedPane implements Labeled
{
	private static final String[] strings;
	static
	{
		String[] s = new String[3];
		String[] masked = { "", "", "" };
		// each character is XORed with a repeating five-value mask
		for (int n = 0; n < masked.length; n++)
		{
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 30; break;
					case 1: mask = 97; break;
					case 2: mask = 47; break;
					case 3: mask = 33; break;
					default: mask = 78; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			s[n] = new String(chars).intern();
		}
		strings = s;
	}	

	@Override
	public String getName() {return strings[2];}
	@Override
	public String getDescription() {return strings[1];}
	@Override
	public String getUnit() {return strings[0];}
	@Override
	public boolean isVisible() {return true;}

	
	public GeometryLayer() throws Exception
	{
		super(AppContext.getInstance().getDatabase(), strings[1], Category.Geometry);
	}
}
