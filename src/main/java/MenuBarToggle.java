/*
 * Adds a menu holding one item to a menu bar. Clicking that item asks the current session to open
 * a ToggleTarget view, passing the menu title for both string arguments. The object listens to
 * every item made through addMenuItem, so actionPerformed compares the event source with
 * toggleItem to tell which item fired.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBarToggle implements ActionListener {
   /**
    * Field initialisers run before the constructor body, so the menu exists by the time it is
    * added to the bar.
    */
   protected JMenu menu = new JMenu(MenuBarToggle.strings[0]);
   protected JMenuItem toggleItem;
   private static final String[] strings;

   // Decodes the XOR-obfuscated string table.
   static {
      String[] encoded = new String[]{"", ""};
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
               key = 51;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 104;
               break;
            default:
               key = 100;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public MenuBarToggle(JMenuBar menuBar) {
      try {
         menuBar.add(this.menu);
         // If adding fails, the error is logged and toggleItem stays null, so no click will match
         // it.
         this.toggleItem = this.addMenuItem(this.menu, strings[1]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   protected JMenuItem addMenuItem(JMenu menu, String text) {
      try {
         JMenuItem item = new JMenuItem(text);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ErrorLog.log(e);
         // Callers get null when creating or wiring the item fails.
         return null;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         Session session = App.getInstance().getSession();
         // While ToggleTarget.disabled is set, every click is ignored.
         if (ToggleTarget.disabled) {
            return;
         }

         if (event.getSource() == this.toggleItem) {
            session.open(ToggleTarget.class.getName(), strings[0], strings[0], true);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }
}
