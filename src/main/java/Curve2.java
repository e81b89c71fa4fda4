/*
 * Keeps a list of AxisRange points with lower and upper bounds and offers deep copying,
 * renumbering of point indices, lookup by index and sorting. Each method reads Flags3.flag and,
 * when it is nonzero, takes an early or alternate path; exceptions are caught, logged and turned
 * into null, false or a plain return.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Curve2
{
    /**
     * Points are matched on their index field by replaceValue and containsValue.
     */
    public ArrayList<AxisRange> points;
    public ArrayList<AxisRange> previousPoints;
    public int pointCount;
    public int selectedIndex;
    public double lowerBound, upperBound;

    public Curve2()
    {
        points         = new ArrayList<AxisRange>();
        previousPoints = new ArrayList<AxisRange>();
    }

    /**
     * Copies the bounds and deep-copies each point through AxisRange.copy, so edits to the copy's
     * points leave this curve unchanged; previousPoints, pointCount and selectedIndex keep their
     * defaults in the copy.
     */
    public Curve2 copy()
    {
        int flag = Flags3.flag;
        try
        {
            Curve2 result = new Curve2();
            result.lowerBound = lowerBound;
            result.upperBound = upperBound;

            for (AxisRange point : points) {
                // With the flag set the copy keeps the bounds but holds no points.
                if (flag != 0) {
                    return result;
                }

                result.points.add(point.copy());
            }

            return result;
        }
        catch (Exception exception)
        {
            ErrorLog.log( exception) ;
            return null;
        }
    }

    public void replaceValue(int oldValue, int newValue)
    {
        int flag = Flags3.flag;
        try
        {
            if (oldValue == newValue) return;
            // values below 1 are left untouched
            if (oldValue < 1) return;
            if (newValue < 1) return;

            // drop the entries already holding the new value, then renumber the old ones
            for (int i = points.size() - 1; i >= 0; i--) {
                if (flag != 0) break;
                AxisRange point = points.get(i);
                if (point.index == newValue)
                    points.remove(i);
            }

            for (Iterator<AxisRange> iterator = points.iterator(); iterator.hasNext(); )
            {
                AxisRange point = iterator.next();

                if (flag != 0) {
                    return;
                }

                if (point.index == oldValue) {
                    point.index = newValue;
                }
            }
        }
        catch (Exception exception) {
            ErrorLog.log( exception);
        }
    }

    /**
     * Linear scan that returns true at the first point whose index equals value, and false for an
     * empty list; with the flag set the answer is instead the parity of the first point's index.
     */
    public boolean containsValue(int value) {
        int flag = Flags3.flag;
        try {
            for (AxisRange point : points) {
                int index = point.index;
                
                if (flag != 0) {
                    return (index & 1) != 0;
                }
                
                if (index == value) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception exception) {
            ErrorLog.log( exception);
            return false;
        }
    }

    public void sortPoints() {
        try {
            // Lists of fewer than two points are already in order and skip the sort unless the
            // flag is set.
            if (Flags3.flag != 0 || points.size() >= 2) {
                Collections.sort(points, new SampleComparator());
            }
        }
        catch (Exception exception) {
            ErrorLog.log( exception);
        }
    }
}
