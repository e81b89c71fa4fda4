/**
 * Plain holder for a label, row, column and level counts, and a min and max scale.
 */
public class RecordInfo {
   public String label;
   public int rows;
   public int cols;
   public int levels;
   public double minScale;
   public double maxScale;
}
