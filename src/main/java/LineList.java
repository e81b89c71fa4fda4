/*
 * Keeps a list of Line objects and answers whether any of them contains a value; addLine builds
 * each Line from two included values and appends it, and hitTest asks the lines in order until one
 * matches.
 */
import java.util.ArrayList;

public class LineList {
	
	protected ArrayList<Line> lines = new ArrayList<Line>();

	/**
	 * Returns true at the first line that contains the value, false when none does or when
	 * iteration throws.
	 */
	public boolean hitTest(double degrees) {

		try {
			for (Line l : lines) {
				if (l.contains(degrees))
					return true;
				
				if (TaskState.cancelled) break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public int size() {

		return lines.size();
	}

	/**
	 * An index out of range is printed and answered with null, so callers must check the result.
	 */
	public Line getLine(int i) {

		try {
			return lines.get(i);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			return null;
		}
	}

	public void clear() {

		lines.clear();
	}

	public void addLine(double x, double y) {
		
		Line l = new Line();
		l.include(y);
		l.include(x);

		lines.add(l);
	}
}
