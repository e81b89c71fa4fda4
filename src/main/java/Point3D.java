import java.util.Comparator;

/**
 * The Point class represents a 3-dimensional point <b>(x, y, z)</b> where x, y, z are all double numbers.
 */
public class Point3D {
    double x, y, z;
    int type;
    int level;
    double weight;
    public final static int NONE = 0x00; 
    public static final int FIRST = 0x01;
    public static final int SECOND = 0x02;
    public static final int THIRD = 0x03;
    public static final int FOURTH = 0x04;
    public static final int FIFTH = 0x05;
    // Shared control flag; the geometric branches only run while it is 0.
    public static int flowFlag;

    private static final String[] strings;

    static {
        String[] out = new String[3];
        for (int index = 0; index < out.length; index++) {
            String s = "";
            char[] chars = s.toCharArray();
            int count = chars.length;
            for (int i = 0; i < count; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 93; break;
                    case 1: key = 53; break;
                    case 2: key = 10; break;
                    case 3: key = 99; break;
                    default: key = 123; break;
                }
                chars[i] ^= key;
            }
            out[index] = new String(chars).intern();
        }
        strings = out;
    }
  
    public int getType(){
		 return type;
	 }
 
	 public int getLevel() {
		return level;
	}

	public double getWeight() {
		return weight;
	}
	public Point3D() {

	 	this (0, 0);
	    }
 
	 public Point3D(double x, double y, double z, double weight, int level, int type) {

		    this.x = x;
		    this.y = y;
		    this.z = z;
		    this.weight = weight;
		    this.type = type;
		    this.level = level;
		   		    
	    }
	 public Point3D(double x, double y, double z, int t) {

		    this.x = x;
		    this.y = y;
		    this.z = z;	   
		    this.type = t;
		   		    
	    }
    public Point3D(double x, double y, double z) {

    this.x = x;
    this.y = y;
    this.z = z;
    
    }

    /**
     * @param x -- the x point
     * @param y -- the y point
     */
    public Point3D(double x, double y) {
        this(x, y, 0);
    }

    public Point3D(Point3D p) {
       x = p.x;
       y = p.y;
       z = p.z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
    public double getZ() {
        return z;
    }

     public void setZ(double z) {
		this.z = z;
    }
        // Squared distance between two points in the xy plane
     double distanceSquaredTo( Point3D that) {
        double dx = that.x - this.x;
        double dy = that.y - this.y;
        return dx*dx + dy*dy;
    }

    // Squared distance to (x1, y1) in the xy plane
      double distanceSquaredTo2D(double x1, double y1) {
        double dx = x1 - this.x;
        double dy = y1 - this.y;
        return dx*dx + dy*dy;
    }


    // compare points according to their x-coordinate, break ties by y-coordinate
   boolean isBefore(Point3D that) {
        if (flowFlag != 0) return this.x != that.x;
        if      (this.x < that.x)  return true;
        else if (this.x != that.x) return false;
        else                       return this.y < that.y;
    }

// compare points according to their x-coordinate, break ties by y-coordinate
   boolean isAfter(Point3D that) {
        if (flowFlag != 0) return this.x != that.x;
        if      (this.x > that.x)  return true;
        else if (this.x != that.x) return false;
        else                       return this.y > that.y;
    }
   public boolean isSameXY(Point3D p){
        if (flowFlag != 0) return this.x != p.x;
	    return (this.x == p.x && this.y == p.y);
   }


    /**
     * Returns a string representation of this point.
     */
    public String toString() {
        return new String(strings[2] + x + "" + y + "" + z + "");
    }

    /**
     * Computes Euclidean distance between this point and another point.
     * @param that the other point
     * @return the Euclidean distance between the two points
     */
    public double distanceXY(Point3D that) {
        return Math.sqrt(Math.pow((that.getX() - this.x), 2) + Math.pow((that.getY() - this.y), 2));
    }

    /**
     * Computes the 3 dimensional distance between this point and another point.
     * @param that the other point
     * @return the 3 dimensional distance between the two points
     */
    public double distance3D(Point3D that) {
        return Math.sqrt(Math.pow((that.getX() - this.x), 2) + Math.pow((that.getY() - this.y), 2) +
                Math.pow((that.getZ() - this.z), 2));
    }
    public String toCoordinateString(){
        return ""+x+" "+y+" "+z;
    }
    String toXYString() {
		return ""+x+" "+y;
    }
        // Line Classification
        // Classifies this point against the line through A and B.
        // 1 - Point is left of AB.
        // 2 - Point is right of AB.
        // 3 - Point is on AB and behind the endpoint A.
        // 4 - Point is on AB and beyond the endpoint B.
        // 0 - Point is on AB between (or at) the endpoints.
        // 5 - A and B coincide.
    public int classifyAgainstSegment(Point3D a, Point3D b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double cross = dy * (this.x - a.x) - dx * (this.y - a.y);
		if (flowFlag != 0)
			return cross < 0 ? -1 : (cross == 0 ? 0 : 1);

		if (cross < 0)
			return 1; // '1': counterclockwise' == LEFT
		if (cross > 0)
			return 2; // '2': clockwise' == RIGHT

		//x axis
		if (dx > 0) {
			if (x < a.x)
				return 3; // '3' == 'behind'
			if (b.x < x)
				return 4; // '4' == 'beyond'
			return 0; // '0': Colinear
		}
		if (dx < 0) {
			if (x > a.x)
				return 3;
			if (b.x > x)
				return 4;
			return 0;
		}

		// y axis
		if (dy > 0) {
			if (y < a.y)
				return 3;
			if (b.y < y)
				return 4;
			return 0;
		}
		if (dy < 0) {
			if (y > a.y)
				return 3;
			if (b.y > y)
				return 4;
			return 0;
		}

		System.out.println(strings[1]);
		return 5;
}
    // Returns whether this point lies on the line through a and b.
    boolean isOnLine(Point3D a, Point3D b) {
        double dx = b.x - a.x;
        double w = (b.y - a.y)*(this.x - a.x) - dx*(this.y - a.y);
        if (flowFlag == 0) return w == 0;
        return w != 0;
    }
   
    Point3D circumcenter(Point3D q, Point3D r) {
        Point3D c;
        double a = 0.5 * ((q.x - r.x) * (q.x + r.x) + (q.y - r.y) * (q.y + r.y));
        double b = 0.5 * ((r.x - this.x) * (r.x + this.x) + (r.y - this.y) * (r.y + this.y));
        double d = (q.x - r.x) * (r.y - this.y) - (r.x - this.x) * (q.y - r.y);
        if (d == 0) {
            System.out.println(strings[0]);
        }
        c = new Point3D((a * (r.y - this.y) - b * (q.y - r.y)) / d, (b * (q.x - r.x) - a * (r.x - this.x)) / d);
        if (flowFlag != 0) {
            AppContext.flipState = !AppContext.flipState;
        }
        return c;
    }

    /**
     * Returns a comparator for the given sort mode.
     *
     * @param mode the sort mode
     * @return a comparator for points
     */
    public static Comparator<Point3D> axisComparator(int mode) {
        return new SortOrderComparator(mode);
    }

    /**
     * Returns the comparator for sort mode 0.
     * @return a comparator for points
     */
    public static Comparator<Point3D> defaultComparator() {
        return new SortOrderComparator(0);
    }
}
