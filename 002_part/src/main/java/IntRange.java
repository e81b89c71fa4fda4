public class IntRange {
   public int startIndex;
   public int endIndex;

   public IntRange() {
   }
}
