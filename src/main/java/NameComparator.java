import java.util.Comparator;

/**
 * Orders Point22 values by name, and a null on either side compares as equal.
 */
public class NameComparator implements Comparator<Point22>{

	@Override
	public int compare(Point22 first, Point22 second) {
		if(first == null)
		{
			return 0;
		}
		if(second == null)
		{
			return 0;
		}
		return first.getName().compareTo(second.getName());
	}

}
