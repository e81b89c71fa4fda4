/*
 * Mutable holder pairing a name and a value with a list of items that starts empty.
 */
import java.util.ArrayList;

public class NamedValues {

	public NamedValues(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String name = "";
	public String value = "";
	public ArrayList<String> items = new ArrayList<String>();

}
