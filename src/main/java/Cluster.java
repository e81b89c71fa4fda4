/**
 * Tracks a running centroid of 3D points. The sum fields actually hold the mean, and count holds
 * how many points went into it. The constructor seeds the centroid with one point, and addPoint
 * updates the mean step by step. isWithinRadius tests the planar distance to the centroid.
 * projectOntoLine drops the centroid onto a line and stores the foot point, the line parameter t
 * and the perpendicular distance.
 */
public class Cluster
{
  public static int flag;
  public double sumX;
  public double sumY;
  public double sumZ;
  public double count;
  public double projectedX;
  public double projectedY;
  public double t;
  public double maxProjectDistance;
  
  public void projectOntoLine(double x0, double y0, double dirX, double dirY)
    throws Exception
  {
    try
    {
      // t is a dot product. It equals the distance along the line only when (dirX, dirY) has unit
      // length.
      this.t = ((this.sumX - x0) * dirX + (this.sumY - y0) * dirY);
      this.projectedX = (x0 + dirX * this.t);
      this.projectedY = (y0 + dirY * this.t);
      double dx = this.projectedX - this.sumX;
      double dy = this.projectedY - this.sumY;
      // Adding 1e-60 means the stored distance is never exactly zero.
      this.maxProjectDistance = Math.sqrt(1.0E-60D + dx * dx + dy * dy);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  }
  
  public Cluster(double x, double y, double z)
  {
    this.sumX = x;
    this.sumY = y;
    this.sumZ = z;
    this.count = 1.0D;
  }
  
  public Cluster clone()
  {
    // The copy keeps the position but starts again at count 1.
    return new Cluster(this.sumX, this.sumY, this.sumZ);
  }
  
  public boolean isWithinRadius(double x, double y, double radius)
  {
    double dx = x - this.sumX;
    double dy = y - this.sumY;
    double distance = Math.sqrt(1.0E-80D + dx * dx + dy * dy);
    int i = distance < radius ? -1 : distance == radius ? 0 : 1;
    if (flag == 0) {
      // With flag at zero, the result is true only when distance is strictly less than radius. A
      // point exactly on the radius is outside.
      i = i < 0 ? 1 : 0;
    }
    return (i & 0x1) != 0;
  }
  
  public void addPoint(double x, double y, double z)
  {
    // Example: a mean of 2 with count 1, plus a new point at 4, gives (1*2+4)/2 = 3, and count
    // becomes 2.
    this.sumX = ((this.count * this.sumX + x) / (this.count + 1.0D));
    this.sumY = ((this.count * this.sumY + y) / (this.count + 1.0D));
    this.sumZ = ((this.count * this.sumZ + z) / (this.count + 1.0D));
    this.count += 1.0D;
  }
}
