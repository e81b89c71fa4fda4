/*
 * Builds one menu on a given menu bar with three items, a separator before the last, and registers
 * itself as the listener for each item. Item texts come from a static table decoded at class load;
 * the menu field's initializer reads strings[0], which works because static initialization
 * finishes before any instance exists. Every action first notifies the App singleton, then
 * compares the event source with the items in turn. Failures are logged through ErrorLog rather
 * than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {

    protected JMenu menu = new JMenu(strings[0]);
    protected JMenuItem firstItem;
    protected JMenuItem lastItem;
    protected JMenuItem secondItem;
    /**
     * Shared by all instances and read at each action; when true, actionPerformed compares the
     * source only with lastItem.
     */
    public static boolean suppressed = false;
    private static final String[] strings;

    // XOR-decodes the embedded menu texts with a repeating five-value key
    static {
        String[] result = new String[]{"", "", "", ""};
        for (int i = 0; i < result.length; i++) {
            char[] chars = result[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 105;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            result[i] = new String(chars).intern();
        }
        strings = result;
    }

    public MainMenu(JMenuBar menuBar) {
        try {
            menuBar.add(this.menu);
            // Items take table entries 2, 1 and 3 in that order, so menu position does not follow
            // table index.
            this.firstItem = this.createItem(this.menu, strings[2]);
            this.secondItem = this.createItem(this.menu, strings[1]);
            this.menu.addSeparator();
            this.lastItem = this.createItem(this.menu, strings[3]);
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * Returns null if creating or registering the item throws, so an item field can be null after
     * a failure.
     */
    protected JMenuItem createItem(JMenu menu, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        boolean debug = MainMenu.suppressed;
        try {
            App app = App.getInstance();
            // Runs before any comparison, so it happens for every item of this menu, whichever one
            // fired.
            app.onMenuAction();
            // the items are only compared; no item has further handling here
            Object source = actionEvent.getSource();
            // With the flag clear, each stage reloads the source and advances the item, checking
            // lastItem, then firstItem, then secondItem; any match just returns.
            JMenuItem item = this.lastItem;
            if (!debug) {
                if (source == item) {
                    return;
                }
                source = actionEvent.getSource();
                item = this.firstItem;
            }
            if (!debug) {
                if (source == item) {
                    return;
                }
                source = actionEvent.getSource();
                item = this.secondItem;
            }
            if (source == item) {
                return;
            }
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

}
