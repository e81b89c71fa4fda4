/**
 * Pairs a name with a Handler2 value; the constructor sets both.
 */
public class NamedValue {
   public String name = "";
   Handler2 value = null;

   public NamedValue(String name, Handler2 value) {
      this.name = name;
      this.value = value;
   }
}
