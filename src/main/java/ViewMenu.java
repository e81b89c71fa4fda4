/*
 * Adds a menu titled labels[0] to a menu bar, creates one item and listens for clicks on its
 * items, opening windows through the application session by class name. Its five labels are
 * XOR-decoded once at class initialization. HelpPage.mode, read at each click, decides the
 * routing: when it is 0, the first item opens a HelpPage window and the second opens a
 * SeriesUpdater window; otherwise the first item opens the SeriesUpdater window and other sources
 * are ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A menu whose items open application windows.
 */
public class ViewMenu implements ActionListener
{
    // ------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------

    protected JMenu menu = new JMenu(labels[0]);

    protected JMenuItem firstItem;

    /**
     * Compared against the event source in actionPerformed only when HelpPage.mode is 0.
     */
    protected JMenuItem secondItem;




    // ------------------------------------------------------------
    // INSTANCE HELPER CONSTANTS
    // ------------------------------------------------------------

    private static final String[] labels = new String[5];

    static
    {
        // XOR-decode the labels with a five-value key
        String[] encoded = { "", "", "", "", "" };
        // encoded and labels both have five entries, and each decoded string goes to the slot with
        // the same index.
        for (int s = 0; s < encoded.length; s++)
        {
            char[] chars = encoded[s].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // The key cycles with the position: position 6 gives 6 % 5 = 1, key 40.
                switch (i % 5)
                {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            labels[s] = new String(chars).intern();
        }
    }





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs a menu in a given window menu bar.
     * @param bar
     */
    public
    ViewMenu(JMenuBar bar)
    {
        try
        {
            // The menu is added to the bar before its item; if either step throws, the exception
            // is logged and firstItem may stay null.
            bar.add(menu);
            firstItem = createItem(menu, labels[1]);
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }



    /**
     * Creates a menu item and adds it to a menu.
     * @param title
     * @return
     */
    protected JMenuItem
    createItem(JMenu menu, String title)
    {
        // Appends the new item to the menu and registers this object as its listener; on failure
        // it logs and returns null.
        try
        {
            JMenuItem result = new JMenuItem(title);
            menu.add(result);
            result.addActionListener(this);
            return result;
        }
        catch (Exception ex) { ErrorLog.log(ex); }

        return null;
    }





    // ------------------------------------------------------------
    // SYSTEM BRIDGE FUNCTIONS
    // ------------------------------------------------------------

    /**
     * Performs an item action.
     * @param event
     */
    @Override
    public void
    actionPerformed(ActionEvent event)
    {
        try
        {
            Session session = App.getInstance().getSession();
            // Read at each click, so changing HelpPage.mode between clicks changes where the first
            // item leads.
            final int mode = HelpPage.mode;
            if (mode == 0)
            {
                if (event.getSource() == firstItem)
                {
                    // Passes labels[4] as both text arguments and returns, so the SeriesUpdater
                    // window below is not opened as well.
                    session.open(HelpPage.class.getName(), labels[4], labels[4], true);
                    return;
                }

                if (event.getSource() != secondItem)
                    return;
            }

            else if (event.getSource() != firstItem)
                return;

            // Reached by the second item when mode is 0, or by the first item otherwise; unlike
            // the help window, it passes two different labels.
            session.open(SeriesUpdater.class.getName(), labels[2], labels[3], true);
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }
}
