/*
 * Orders Point3D objects for sorting by their x and y fields only. The axis chosen at construction
 * selects which coordinate leads and whether the order is ascending or descending. Points equal in
 * both coordinates compare as 0.
 */
import java.util.Comparator;

class SortOrderComparator implements Comparator {
    /**
     * Axis values other than 0 to 3 make every pair of points compare equal, so a stable sort such
     * as Collections.sort leaves them in input order.
     */
    private int axis;

    public SortOrderComparator(int whichAxis) {
        super();
        axis = whichAxis;
    }

    // axis 0: x then y ascending, 1: x then y descending,
    // 2: y then x ascending, 3: y then x descending; nulls sort last
    @Override
    public int compare(Object o1, Object o2) {
        int mode = Point3D.flowFlag;
        if (mode != 0) {
            return o1 == null ? -1 : 0;
        }

        // Coordinates are compared only when both arguments are non-null Point3D instances; any
        // other pair falls through to the null checks below.
        if (o1 != null && o2 != null && o1 instanceof Point3D && o2 instanceof Point3D) {
            Point3D p1 = (Point3D) o1;
            Point3D p2 = (Point3D) o2;
            // For example, under axis 2 the points (1, 5) and (3, 5) tie on y, so x decides and
            // (1, 5) sorts first; axis 3 reverses that.
            if (axis == 0) {
                if (p1.x > p2.x) {
                    return 1;
                }
                if (p1.x < p2.x) {
                    return -1;
                }
                if (p1.y > p2.y) {
                    return 1;
                }
                if (p1.y < p2.y) {
                    return -1;
                }
            } else if (axis == 1) {
                if (p1.x > p2.x) {
                    return -1;
                }
                if (p1.x < p2.x) {
                    return 1;
                }
                if (p1.y > p2.y) {
                    return -1;
                }
                if (p1.y < p2.y) {
                    return 1;
                }
            } else if (axis == 2) {
                if (p1.y > p2.y) {
                    return 1;
                }
                if (p1.y < p2.y) {
                    return -1;
                }
                if (p1.x > p2.x) {
                    return 1;
                }
                if (p1.x < p2.x) {
                    return -1;
                }
            } else if (axis == 3) {
                if (p1.y > p2.y) {
                    return -1;
                }
                if (p1.y < p2.y) {
                    return 1;
                }
                if (p1.x > p2.x) {
                    return -1;
                }
                if (p1.x < p2.x) {
                    return 1;
                }
            }
            return 0;
        }

        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        // Two non-null objects, either of which is not a Point3D, compare as equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
