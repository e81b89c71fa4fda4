/**
 * Holds an axis-aligned 2D rectangle as min/max X and Y, ordering any two corners so that min is
 * not above max. An empty box is stored with maxX below minX, through setEmpty. The copy
 * constructor, setBounds, isEmpty, contains and union all read the shared static Point3D.flowFlag
 * and take their ordinary path only when it is 0. union builds a new box and changes neither
 * operand.
 */
public class BoundingBox
{
 private double minX;
 private double maxX;

 private double minY;
 private double maxY;

 public BoundingBox()
 {
  setEmpty();
 }

 public BoundingBox( BoundingBox source )
 {
  int mode = Point3D.flowFlag;
  BoundingBox target = source;

  // With flowFlag 0, an empty source yields an empty copy; otherwise the source's bounds are
  // copied into this box.
  if (mode==0)
  {
   if (source.isEmpty())
   {
    setEmpty();
    return;
   }
   target = this;
  }

  // with mode != 0 the source box is the one set
  target.setBounds(source.minX, source.maxX, source.minY, source.maxY);
 }

 public BoundingBox( double xa, double xb, double ya, double yb )
 {
  setBounds(xa, xb, ya, yb);
 }

 public BoundingBox( Point3D p1, Point3D p2 )
 {
  setBounds(p1.x, p2.x, p1.y, p2.y);
 }

 /**
  * With flowFlag 0 each axis is ordered, so xa=5, xb=2 gives minX=2, maxX=5. The Y branch returns
  * early when ya<yb and otherwise falls through to store the pair swapped.
  */
 private void setBounds(double xa, double xb, double ya, double yb)
 {
  int mode = Point3D.flowFlag;

  if (mode==0)
  {
   if (xa < xb)
   {
    minX = xa;
    maxX = xb;
   }
   else
   {
    minX = xb;
    maxX = xa;
   }
  }
  else
  { maxX = xa;
  }

  if (ya < yb)
  {
   minY = ya;
   maxY = yb;
   if (mode==0) return;
  }

  minY = yb;
  maxY = ya;
 }

 /**
  * The empty state is encoded as maxX below minX (and maxY below minY); isEmpty checks X only.
  */
 private void setEmpty()
 {
  minX = minY = 0.0;
  maxX = maxY = -1.0;
 }

 public boolean isEmpty()
 {
  // cmp is -1, 0 or 1. With flowFlag 0 it becomes 1 only when maxX<minX, so a zero-width box
  // (maxX==minX) does not count as empty.
  int cmp = (maxX < minX) ? -1 : (maxX == minX) ? 0 : 1;

  if (Point3D.flowFlag==0) cmp = (cmp < 0) ? 1 : 0;

  return (cmp & 1) != 0;
 }

 public boolean contains(BoundingBox other)
 {
  int mode = Point3D.flowFlag;
  boolean empty = isEmpty();

  if (mode!=0) return empty;

  // An empty box contains nothing, and an empty other is contained by no box. Otherwise every edge
  // of other must lie inside or on this box's edges.
  if (empty) return false;
  if (other.isEmpty()) return false;

  if (!(other.minX >= minX)) return false;
  if (!(other.maxX <= maxX)) return false;

  if (!(other.minY >= minY)) return false;
  if (!(other.maxY <= maxY)) return false;

  return true;
 }

 /**
  * With flowFlag 0, an empty other returns a copy of this box and an empty this returns a copy of
  * other. Otherwise each axis takes the smaller minimum and the larger maximum, so X 0..2 with X
  * 1..5 gives 0..5.
  */
 public BoundingBox union( BoundingBox other )
 {
  int mode = Point3D.flowFlag;
  boolean empty = other.isEmpty();

  if (mode==0)
  {
   if (empty)
    return new BoundingBox(this);

   empty = isEmpty();
  }

  if (empty)
   return new BoundingBox(other);

  return new BoundingBox(
                         Math.min(minX, other.minX),
                         Math.max(maxX, other.maxX),
                         Math.min(minY, other.minY),
                         Math.max(maxY, other.maxY)
                 );
 }

 public double getMinX()
 {
  return minX;
 }

 public double getMinY()
 {
  return minY;
 }

 public double getMaxX()
 {
  return maxX;
 }

 public double getMaxY()
 {
  return maxY;
 }

 /**
  * Width and height are negative for the empty encoding: 0 to -1 gives -1.
  */
 public double getWidth()
 {
  return maxX - minX;
 }

 public double getHeight()
 {
  return maxY - minY;
 }

 public Point3D getMinPoint()
 {
  return new Point3D(minX, minY);
 }

 public Point3D getMaxPoint()
 {
  return new Point3D(maxX, maxY);
 }

}
