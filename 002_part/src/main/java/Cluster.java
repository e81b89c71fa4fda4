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
  
  public void projectOntoLine(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
    throws Exception
  {
    try
    {
      this.t = ((this.sumX - paramDouble1) * paramDouble3 + (this.sumY - paramDouble2) * paramDouble4);
      this.projectedX = (paramDouble1 + paramDouble3 * this.t);
      this.projectedY = (paramDouble2 + paramDouble4 * this.t);
      double d1 = this.projectedX - this.sumX;
      double d2 = this.projectedY - this.sumY;
      this.maxProjectDistance = Math.sqrt(1.0E-60D + d1 * d1 + d2 * d2);
    }
    catch (Exception localException)
    {
      ErrorLog.log(localException);
      throw localException;
    }
  }
  
  public Cluster(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    this.sumX = paramDouble1;
    this.sumY = paramDouble2;
    this.sumZ = paramDouble3;
    this.count = 1.0D;
  }
  
  public Cluster clone()
  {
    Cluster localCluster = new Cluster(this.sumX, this.sumY, this.sumZ);
    return localCluster;
  }
  
  public boolean isWithinRadius(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    double d1 = paramDouble1 - this.sumX;
    double d2 = paramDouble2 - this.sumY;
    double d3 = Math.sqrt(1.0E-80D + d1 * d1 + d2 * d2);
    int i = d3 < paramDouble3 ? -1 : d3 == paramDouble3 ? 0 : 1;
    if (flag == 0) {
      i = i < 0 ? 1 : 0;
    }
    boolean j = (i & 0x1) != 0;
    return j;
  }
  
  public void addPoint(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    this.sumX = ((this.count * this.sumX + paramDouble1) / (this.count + 1.0D));
    this.sumY = ((this.count * this.sumY + paramDouble2) / (this.count + 1.0D));
    this.sumZ = ((this.count * this.sumZ + paramDouble3) / (this.count + 1.0D));
    this.count += 1.0D;
  }
}
