/*
 * Adds a menu to a menu bar and serves as the action listener of each item it creates. Its four
 * labels are XOR-decoded once at class initialization. The static initialized value decides the
 * routing of clicks. When it is 0, the tool item runs an external program found under a directory
 * read from the application settings, and the window item opens a ChartOwner window through the
 * session; for any other value, the tool item opens that window and other sources are ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Manages a window's tools menu and its actions.
 *
 */
public class ToolsMenu implements ActionListener
{
    // ------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------

    protected JMenu menu = new JMenu(labels[3]);

    /** A menu item for running the external tool. */
    protected JMenuItem toolItem;

    /** A menu item for opening the tools window. */
    protected JMenuItem windowItem;

    /** Whether the menu stays enabled. */
    protected boolean enabled = true;

    /**
     * Static, so every ToolsMenu shares it; its default of 0 selects the first routing in
     * actionPerformed.
     */
    public static int initialized;




    // ------------------------------------------------------------
    // PRIVATE CONSTANTS
    // ------------------------------------------------------------

    private static final String[] labels = new String[4];

    static
    {
        // XOR-decode the labels with a five-value key
        String[] encoded = { "", "", "", "" };
        for (int s = 0; s < encoded.length; s++)
        {
            char[] chars = encoded[s].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Same cyclic scheme as the other label tables, with its own keys: position 8
                // gives 8 % 5 = 3, key 25.
                switch (i % 5)
                {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 25;
                        break;
                    default:
                        key = 93;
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
     * Constructs a tools menu on a given menu bar.
     * @param bar
     */
    public
    ToolsMenu(JMenuBar bar)
    {
        try
        {
            // The menu goes on the bar before its item is created; an exception is logged rather
            // than thrown, leaving windowItem null.
            bar.add(menu);
            if (initialized == 0)
            {
                if (!enabled)
                    menu.setEnabled(false);
            }

            // Only windowItem is created here, titled by labels[2].
            windowItem = createItem(menu, labels[2]);
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }



    /**
     * Creates an item, appends it to the menu and registers this object as its listener so its
     * clicks reach actionPerformed; if any step throws, it logs the exception and returns null.
     */
    protected JMenuItem
    createItem(JMenu menu, String title)
    {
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
     * Runs the external tool whose path is resolved from the application settings.
     */
    protected void
    runTool()
    {
        try
        {
            // The directory is the setting keyed by labels[0], defaulting to null, and the tool
            // path joins labels[1] onto it.
            String policyDir = AppContext.getInstance().getSettings().getValue(labels[0], null);
            String toolPath = FileUtils.combine(policyDir, labels[1]);
            // A missing file ends the call quietly instead of letting exec fail.
            if (!FileUtils.exists(toolPath))
                return;

            // The array form of exec runs the path as the program itself with no arguments and no
            // shell parsing; the started process is not waited on.
            Runtime.getRuntime().exec(new String[] { toolPath });
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }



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
            // The session is fetched before the source checks, so a failure here is logged even
            // for clicks that would be ignored.
            Session session = App.getInstance().getSession();
            // With initialized at 0, a tool item click runs the tool and a window item click falls
            // through to open the window; with any other value, only a tool item click falls
            // through.
            if (initialized == 0)
            {
                if (event.getSource() == toolItem)
                {
                    runTool();
                    return;
                }

                if (event.getSource() != windowItem)
                    return;
            }

            else if (event.getSource() != toolItem)
                return;

            // Opens a ChartOwner by class name, passing labels[3], the menu's own title, as both
            // text arguments.
            session.open(ChartOwner.class.getName(), labels[3], labels[3], true);
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }
}
