import java.util.ArrayList;

/** Record of three indices, four values and a list of IntRange items. */
public class Measurement {
   public ArrayList<IntRange> items;
   public int startIndex;
   public int endIndex;
   public int segmentIndex;
   public double startTime;
   public double endTime;
   public double minValue;
   public double maxValue;

   public Measurement() {
      items = new ArrayList<IntRange>();
   }
} // end Measurement
