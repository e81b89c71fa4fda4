/*
 * Ties a combo box to its label, an index and the owning FieldGroup; the constructor sets every
 * field, and only owner is final.
 */
import javax.swing.JComboBox;

public class ComboEntry {
   public JComboBox<String> combo;
   public String label;
   public int index;
   final FieldGroup owner;

   public ComboEntry(FieldGroup owner, String label, JComboBox combo, int index) {
      this.owner = owner;
      this.label = label;
      this.index = index;
      this.combo = combo;
   }
}
