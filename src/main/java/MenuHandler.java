/*
 * Adds a menu with two items to a given menu bar and reacts when either item is clicked. The
 * constructor adds the menu, then builds both items through createItem, which also registers this
 * handler as each item's listener so that actionPerformed receives their events. The menu title,
 * both item labels and an option key come from a static string table that the static initializer
 * fills once. When ConfigSettings.enabledFlag is off, a click on either item sets that option,
 * refreshes the desktop and gets the Actions instance before the shared request flag is set; a
 * click on the second item also runs Actions.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuHandler implements ActionListener {
   /**
    * The static initializer runs when the class is loaded, before any instance exists, so
    * strings[0] is already filled when this field is set.
    */
   protected JMenu menu = new JMenu(strings[0]);
   protected JMenuItem firstItem;
   protected JMenuItem secondItem;
   /**
    * Four entries: index 0 is the menu title, 1 and 2 are the item labels, and 3 is the option key
    * passed to setOption.
    */
   private static final String[] strings = new String[4];

   public MenuHandler(JMenuBar menuBar) {
      super();

      // A failure here is reported, not thrown, so the constructor still completes, and one or
      // both items may be left null.
      try {
         menuBar.add(this.menu);
         this.firstItem = this.createItem(this.menu, strings[1]);
         this.secondItem = this.createItem(this.menu, strings[2]);
      } catch (Exception e) {
         ErrorLog.report(e);
      }

   }

   /**
    * Returns null if building the item fails, and the constructor stores that null as it is.
    */
   protected JMenuItem createItem(JMenu menu, String label) {
      try {
         JMenuItem item = new JMenuItem(label);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ErrorLog.report(e);
         return null;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // The App is told about every event, even one that the source check below then ignores.
         App.getInstance().onMenuAction();
         if (!ConfigSettings.enabledFlag) {
            // With enabledFlag off, only the two items get past this point; when the flag is on,
            // events from any source fall through to the request flag below.
            if (event.getSource() != this.firstItem && event.getSource() != this.secondItem) {
               return;
            }

            AppContext.getInstance().getSettings().setOption(strings[3], true);
            App.getDesktop().refresh();
            Actions.getInstance();
         }

         // Every event that gets this far sets the request flag, but only the second item goes on
         // to run Actions.
         Actions.requested = true;
         if (event.getSource() == this.secondItem) {
            Actions.getInstance().run();
         }
      } catch (Exception e) {
         ErrorLog.report(e);
      }

   }

   // decodes the XOR-masked string table
   static {
      // The state runs -1, 0, 1, 2 and fills indexes 0, 1, 2 and 3 in that order, stopping after
      // the fourth entry. Each pass XORs each char with one of five keys, picked by its position
      // modulo 5.
      String[] target = strings;
      int index = 0;
      String encoded = "";
      int step = -1;

      decoding:
      while(true) {
         char[] chars = encoded.toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            char ch = chars[pos];
            switch(pos % 5) {
            case 0:
               chars[pos] = (char)(ch ^ 118);
               break;
            case 1:
               chars[pos] = (char)(ch ^ 14);
               break;
            case 2:
               chars[pos] = (char)(ch ^ 86);
               break;
            case 3:
               chars[pos] = (char)(ch ^ 5);
               break;
            default:
               chars[pos] = (char)(ch ^ 57);
            }
         }

         String decoded = (new String(chars)).intern();
         switch(step) {
         case 0:
            target[index] = decoded;
            index = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            target[index] = decoded;
            index = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            target[index] = decoded;
            break decoding;
         default:
            target[index] = decoded;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }
}
