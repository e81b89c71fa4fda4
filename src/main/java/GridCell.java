/**
 * Plain holder for a grid cell's row and column indexes and its origin coordinates.
 */
public class GridCell
{
public int cellRow;
public int cellCol;
public double originX;
public double originY;
}
