import java.awt.Color;

/** Style entry for a label: color, label text, a flag and an index. */
public class LabelStyle {
   public int index;
   public Color color;
   public boolean selected;
   public String label;

   final LabelStyleDialog owner;



   protected LabelStyle(LabelStyleDialog owner) {
      this.owner = owner;
      color = Color.BLACK;
   }
} // end class LabelStyle
