/** A series of (x, y) points. */
public interface DataSource {
    /**
     * getX and getY take the same index for one point.
     */
    int count();

    double getX(int index);

    double getY(int index);
}
