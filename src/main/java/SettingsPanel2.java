/*
 * Settings page that lays out a vertical form and, when start is called, copies each control's
 * value into an OutputSettings object. Three option widgets are stacked at the top, above a grid
 * of four rows, each with a label, a control and a trailing label. isRunning reports whether the
 * gridOptions text passes its check. The selection methods, stop and onEvent have empty bodies.
 * actionPerformed forwards to onEvent.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends LayoutPanel implements SettingsPage, ActionListener, ValueListener
{
 /**
  * Written only by start; a null here makes start throw NullPointerException, which is logged.
  */
 protected OutputSettings settings;

//-------------------------------------------------------------------------
 protected ValidatedTextInput gridOptions = new ValidatedTextInput (3, Config4.Statics);
 protected SliderInput beamOptions = new SliderInput (3, encodedStrings[3]);
 protected BoolOption marginOptions = new BoolOption (3);

//-------------------------------------------------------------------------
 protected JCheckBox enabledBox = new JCheckBox (encodedStrings[12]);
 protected JTextField widthField = new JTextField (encodedStrings[5]);
 protected  JComboBox <String> choiceBox =  new  JComboBox<> () ;
 protected JTextField limitField = new JTextField (encodedStrings[9]);
 /**
  * The static block fills this during class initialization, which runs before any instance field
  * initializer above reads it.
  */
 private static final String[] encodedStrings;

//-------------------------------------------------------------------------
// Decodes the label strings (each character XORed with a five-byte key).
static 
{
String[] stringList = new String[16];
for (int index = 0; index < stringList.length; index++)
{
 char[] badString =  "".toCharArray();
 for (int k = 0,  last = badString.length;  last>k;  k++)
 {
  badString[k] = (char) (
  badString[k] ^
  switch( k%5 ) {
    case 0: yield 0x54;
    case 1: yield 0x77;
    case 2: yield 0x07;
    case 3: yield 0x68;
    default: yield 0x37;
   }
   );
 }
 stringList[index] = new String(badString).intern();
}
encodedStrings = stringList;
}//end static

//=========================================================================
 public SettingsPanel2 (OutputSettings settings)
{
 super (Orientation.Vertical, 3, null);

//- - - -
try{
 this.settings = settings;
 // rowNumber gives each placeRow3 call the next grid row, 0 through 3.
 FormPanel guiBuilder; int rowNumber = 0;

//- - - - Layout.
 add (gridOptions, 0);
 add (beamOptions, 0);
 add (marginOptions, 0);
  // Left unticked, so settings.enabled is false unless the user ticks it before start.
  enabledBox.setSelected (false);
  guiBuilder = addGrid (0,encodedStrings[6], 0);
  guiBuilder.placeRow3 (rowNumber++, new JLabel(" "),enabledBox, new JLabel(" "));
  guiBuilder.placeRow3 (rowNumber++, new JLabel (encodedStrings[13]),widthField, new JLabel (" "));
  guiBuilder.placeRow3 (rowNumber++, new JLabel (encodedStrings[8]), choiceBox, new  JLabel(encodedStrings[1]));
  // The 2 is SwingConstants.LEFT, aligning the trailing label to the left.
  guiBuilder.placeRow3 (rowNumber++, new  JLabel (encodedStrings[15]), limitField, new JLabel (encodedStrings[2], 2));

//- - - -
 choiceBox.addItem(encodedStrings[11]);
 choiceBox.addItem(encodedStrings[10]);
 choiceBox.addItem(encodedStrings[4]); 
 choiceBox.addItem(encodedStrings[0]); 
 choiceBox.addItem(encodedStrings[14]);
 choiceBox.addItem(encodedStrings[7]);

//- - - - Initial state
 setPadding (10);

//- - - - Event setup.
 beamOptions.getNotifier().addListener (this);
}
catch (Exception x) {ErrorLog.log(x);}
}//end constructor()

//=========================================================================
 public void onEvent(Object sender, Object args) {}

//-------------------------------------------------------------------------
 @Override
 public void actionPerformed (ActionEvent e)
{
try{
 // Passes null for both sender and arguments.
 onEvent (null,null);
}
catch (Exception x) {ErrorLog.log(x);}
}//end actionPerformed()

//-------------------------------------------------------------------------
 @Override
 public void setSelection () {}
 @Override
 public Notifier2 getSelection () {return null;}

//-------------------------------------------------------------------------
 @Override
 public boolean isRunning ()
{
try {
 // Any exception during the check is logged and counts as false.
 return gridOptions.checkInput();
}
catch (Exception x) {ErrorLog.log(x); return false;}
}//end isRunning()

//-------------------------------------------------------------------------
 @Override
 public void start()
{
try{
 // Load data from the GUI.
 settings.sliderValue = beamOptions.getValue();
 settings.inputText = gridOptions.getText();
 settings.optionState = marginOptions.getState();
 
//-
 settings.width = (float) UiUtils.parseDoubleFieldClamped(widthField,
     25.0, 10.0, 200.0);
 settings.enabled = enabledBox.isSelected();
 // With nothing selected, getSelectedIndex returns -1, so choice becomes 0.
 settings.choice = 1+choiceBox.getSelectedIndex();
 settings.limit = UiUtils.parseIntFieldClamped(limitField,
     0, 0, 100*1000);

}
catch (Exception x) {ErrorLog.log(x);}
}//end start()

//-------------------------------------------------------------------------
 @Override
 public void stop ()  {}

}//end class
