/** A marker at (x, y) with a size and a direction angle in radians. */
public class Marker 
{
    protected double x;
    protected double y;
    protected double size;
    protected double angle;

    public double getX() { return x; }

    public double getY() { return y; }

    public double getSize() { return size; }

    public double getAngle() { return angle; }
}
