/*
 * A combo box that shows and sets the mode held by ModeManager and keeps the two in step in both
 * directions. The constructor lists Config4 names in enum order and registers with both the combo
 * box and the manager. User selections go to setMode. Manager events re-select the combo box and
 * are passed on to changeSupport listeners.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ModeComboBox2 extends JComboBox<String> implements ItemListener, ValueListener {
   /**
    * This starts true so that items added and selected during construction don't call setMode.
    */
   public boolean suppressEvents = true;
   protected Notifier2 changeSupport;

   public Notifier2 getChangeSupport() {
      return this.changeSupport;
   }

   public ModeComboBox2() {
      int counter = ModeFlags.counter;
      this.changeSupport = new Notifier2();

      try {
         this.setEditable(false);
         Config4[] modes = Config4.values();
         int count = modes.length;
         int index = 0;

         while(true) {
            if(index < count) {
               Config4 mode = modes[index];

               this.addItem(mode.name());
               ++index;
               if(counter != 0) {
                  break;
               }

               if(counter == 0) {
                  continue;
               }
            }

            this.setSelectedItem(ModeManager.getInstance().getMode().name());
            this.addItemListener(this);
            ModeManager.getInstance().getListeners().add(this);
            this.suppressEvents = false;
            break;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void onEvent(Object source, Object value) {
      try {
         if(ModeFlags.counter != 0) {
            return;
         }

         if(ModeManager.getInstance().syncEnabled) {
            // Events are suppressed so that this programmatic selection doesn't loop back into
            // setMode.
            this.suppressEvents = true;
            this.setSelectedItem(ModeManager.getInstance().getMode().name());
            this.changeSupport.fireEvent(this, null);
            this.suppressEvents = false;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         if(this.suppressEvents) {
            return;
         }

         Config4[] modes = Config4.values();
         int selectedIndex = this.getSelectedIndex();
         // This relies on item order matching Config4.values(). With no selection the index is -1
         // and the array access throws, and the exception is logged.
         ModeManager.getInstance().setMode(modes[selectedIndex]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
