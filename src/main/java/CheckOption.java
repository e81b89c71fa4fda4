/*
 * Pairs a Swing check box with its label, its owning FieldGroup and a selected flag, all given to
 * the constructor; only the group is fixed after construction.
 */
import javax.swing.JCheckBox;

public class CheckOption
{
   final FieldGroup fieldGroup;
   public boolean selected;
   public CheckOption(FieldGroup fieldGroup,String label,JCheckBox checkBox,boolean selected)
   {
      this.fieldGroup=fieldGroup;
      this.label=label;
      this.selected=selected;
      this.checkBox=checkBox;
   }
   public JCheckBox checkBox; 
   public String label;
}
