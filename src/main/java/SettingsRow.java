/*
 * Builds one row of a settings form: a label, a checkbox and a text field placed on the given grid
 * row by the FormPanel. Any action event from the checkbox or the field reaches actionPerformed on
 * this row. The row then fires an event through its Notifier2 to the listener registered at
 * construction. The listener gets the row as the source and reads the current state back through
 * isChecked and readIntField.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** One settings row: label, checkbox and integer text field.
    Changes of the checkbox or field are passed on to the handler's listeners. */
public class SettingsRow implements ActionListener {
   /**
    * Holds the initial texts of the checkbox (index 1) and the text field (index 0).
    */
   private static final String[] decodedStrings;

   static {
      // decodes the string table
      String[] strings = new String[2];
      for (int index = 0; index < strings.length; index++) {
         char[] chars = "".toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            // The XOR mask for each character repeats every five positions, chosen by the position
            // modulo 5.
            switch (pos % 5) {
               case 0:
                  mask = 21;
                  break;
               case 1:
                  mask = 121;
                  break;
               case 2:
                  mask = 24;
                  break;
               case 3:
                  mask = 125;
                  break;
               default:
                  mask = 127;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         strings[index] = new String(chars).intern();
      }
      decodedStrings = strings;
   }

   public Notifier2 handler;
   public JLabel label;
   public JCheckBox checkBox;
   public JTextField textField;

   final SettingsDialog owner;


   public SettingsRow(SettingsDialog owner, FormPanel builder, int gridRow, String labelText, ValueListener listener) {
      this.owner = owner;
      // The checkbox, field and handler are created outside the try, so they exist even if the
      // later setup fails and is only logged.
      checkBox = new JCheckBox(decodedStrings[1]);
      textField = new JTextField(decodedStrings[0]);
      handler = new Notifier2();
      try {
         label = new JLabel(labelText);
         handler.addListener(listener);
         // The row registers itself with both controls, so a toggle or an action in the field
         // reaches the same handler.
         checkBox.addActionListener(this);
         textField.addActionListener(this);
         builder.placeRow3Weighted(gridRow, label, checkBox, textField, 0, 3, 4);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }


   public boolean isChecked() {
      return checkBox.isSelected();
   }


   public int readIntField() {
      // The parsing and clamping are done in UiUtils, with 100000000 passed as the top of the
      // allowed range.
      return UiUtils.parseIntFieldClamped(textField, 0, 0, 100000000);
   }


   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // The event carries this row and a null payload, so listeners must read the values from
         // the row itself. Exceptions thrown by listeners are logged and do not reach Swing.
         handler.fireEvent(this, null);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }
} // end class SettingsRow
