/*
 * A vertical options panel with three check boxes, whose selections are read through
 * isFirstChecked, isSecondChecked and isThirdChecked. updateEnabledState enables the boxes from
 * the application settings and sets statusLabel's text. ControlFlags.restricted keeps the third
 * box out of that update and forces the second label text. The constructor builds and adds the
 * boxes, then runs updateEnabledState once.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel5 extends BasePanel {
   protected JLabel statusLabel;
   protected JCheckBox checkBoxOne;
   protected JCheckBox checkBoxTwo;
   protected JCheckBox checkBoxThree;
   private static final String[] strings;

   // Decodes the XOR-obfuscated string table.
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 45;
               break;
            case 1:
               key = 125;
               break;
            case 2:
               key = 100;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 7;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public OptionsPanel5() {
      super(Orientation.Vertical, 0, strings[2]);
      this.statusLabel = new JLabel(strings[3]);
      // Labels come from the table in reverse order: box one gets the last entry and box three the
      // fifth.
      this.checkBoxOne = new JCheckBox(strings[6]);
      this.checkBoxTwo = new JCheckBox(strings[5]);
      this.checkBoxThree = new JCheckBox(strings[4]);

      try {
         this.addComponent(this.checkBoxOne, 0);
         this.addComponent(this.checkBoxTwo, 0);
         this.addComponent(this.checkBoxThree, 0);
         // Running this here makes the initial enabled state follow the settings rather than
         // Swing's default of enabled.
         this.updateEnabledState();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public boolean isThirdChecked() {
      return this.checkBoxThree.isSelected();
   }

   public boolean isSecondChecked() {
      return this.checkBoxTwo.isSelected();
   }

   public boolean isFirstChecked() {
      return this.checkBoxOne.isSelected();
   }

   public void updateEnabledState() {
      boolean restricted = ControlFlags.restricted;

      try {
         boolean enabled = AppContext.getInstance().getSettings().isEnabled();
         this.checkBoxOne.setEnabled(enabled);
         this.checkBoxTwo.setEnabled(enabled);
         // When restricted, checkBoxThree keeps its previous enabled state and the label always
         // shows strings[1].
         if (!restricted) {
            this.checkBoxThree.setEnabled(enabled);
            // Only the case of not restricted with settings enabled shows strings[0]. Not
            // restricted with settings disabled, and every restricted case, fall through to
            // strings[1].
            if (enabled) {
               this.statusLabel.setText(strings[0]);
               return;
            }
         }

         this.statusLabel.setText(strings[1]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }
}
