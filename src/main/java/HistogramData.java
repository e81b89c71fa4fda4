/*
 * Mutable holder of public histogram counts, bounds, step, scale and IntRange items.
 */
import java.util.ArrayList;

public class HistogramData {
	public int columnCount = 0, rowCount = 0, binCount = 0;
	public double minBound = 0, maxBound = 0, stepSize = 0, scale = 0;
	public ArrayList<IntRange> items = new ArrayList<IntRange>();
}
