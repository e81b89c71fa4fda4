/*
 * Holds one series: its value range and step, an index and count, start and end marks, samples
 * (first sized for 10) and points, plus a settings Model.
 */
import java.util.ArrayList;

public class SeriesData {
   protected int version = 2770071;
   protected double minValue;
   protected double maxValue;
   protected double step;
   protected int index;
   protected int count;
   protected ResultList<SeriesMark> startMarks = new ResultList();
   protected ResultList<SeriesMark> endMarks = new ResultList();
   protected float[] samples;
   protected ArrayList<SeriesPoint> points;
   protected Model settings;

   public SeriesData() {
      this.samples = new float[10];
      this.points = new ArrayList<>();
      this.settings = new Model();
   }
}
