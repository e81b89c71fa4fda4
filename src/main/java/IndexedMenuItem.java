/*
 * A Swing menu item that carries a caller-supplied integer in menuIndex.
 */
import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem {
   public int menuIndex = -9999;

   public IndexedMenuItem(int menuIndex) {
      this.menuIndex = menuIndex;
   }
}
