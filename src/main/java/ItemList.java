/*
 * Holds a public list of ModelSettings. Its flush method does nothing.
 */
import java.util.ArrayList;

public class ItemList
{
	public void flush()
	{
	}

	public ArrayList<ModelSettings> items = new ArrayList<ModelSettings>();

}
