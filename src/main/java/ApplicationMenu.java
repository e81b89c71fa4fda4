/*
 * Builds one menu on a menu bar whose items depend on ConfigSettings.enabledFlag and on whether
 * AppContext reports a connection, and routes every click on those items through actionPerformed.
 * The same instance listens to all items, so actionPerformed tells them apart by comparing the
 * event source with the stored item fields. Every click first commits AppContext, then either
 * opens a parameter dialog that starts a simulation, refreshes the context, starts the data file
 * loader, or shows a message dialog followed by a refresh. Menu and dialog texts come from a
 * static table built once at class load.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ApplicationMenu implements ActionListener {
    /**
     * Item fields stay null when the constructor skips them; actionPerformed compares sources
     * against them, so a null item simply never matches.
     */
    protected JMenuItem optionsItem;
    protected JMenuItem printItem;
    protected JMenuItem clearItem;
    protected JMenuItem loadItem;
    protected JMenuItem startItem;
    protected JMenu menu;
    /**
     * Indexed by position: the constructor uses entries 2 and 9 to 13, actionPerformed uses 0 to
     * 8.
     */
    private static final String[] menuTexts;

    static
    {
        String[] encoded = new String[]
                { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] texts = new String[14];
        // Each character is XORed with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters; interning lets the results share storage with equal
        // literals.
        for (int index = 0; index < texts.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0, len = chars.length; i < len; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[i] ^= key;
            }
            texts[index] = new String(chars).intern();
        }
        menuTexts = texts;
    }

    /**
     * With enabledFlag set the menu is added but stays empty; otherwise print, clear and options
     * appear only when connected, and load and start are added in either case.
     */
    public ApplicationMenu(JMenuBar menuBar) {
        menu = new JMenu(menuTexts[11]);
        try {
            // The menu is attached before any item is built, so an exception later leaves it on
            // the bar with whatever items were created so far.
            menuBar.add(menu);
            if (!ConfigSettings.enabledFlag) {
                if (AppContext.getInstance().isConnected()) {
                    printItem  = createMenuItem(menu, menuTexts[10]);
                    clearItem  = createMenuItem(menu, menuTexts[13]);
                    menu.addSeparator();
                    optionsItem = createMenuItem(menu, menuTexts[2]);
                    menu.addSeparator();
                }

                this.loadItem = createMenuItem(menu, menuTexts[12]);
                startItem = createMenuItem(menu, menuTexts[9]);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Registering this menu as the listener is what lets actionPerformed receive the click; on
     * failure the error is logged and null is returned, leaving the caller's field null.
     */
    protected JMenuItem createMenuItem(JMenu parent, String title) {
        try {
            JMenuItem item = new JMenuItem(title);
            parent.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Read once, before commit, so a single event is handled under one value of the flag.
        boolean flag = ConfigSettings.enabledFlag;
        try {
            // Commit runs for every event before the source is examined, even when no branch below
            // matches.
            AppContext.getInstance().commit();
            // Starts as the options item; when the flag is clear it is replaced by the print item
            // before the final check.
            JMenuItem messageItem = optionsItem;
            if (!flag) {
                if (event.getSource() == optionsItem) {
                    // A cancelled dialog returns without running a simulation; after an accepted
                    // run, control falls through the checks below, none of which match the options
                    // item, so nothing else happens.
                    ParameterDialog dialog = new ParameterDialog(null, menuTexts[2], menuTexts[1],
                            menuTexts[8], menuTexts[0], menuTexts[4]);
                    dialog.open(menuTexts[7]);
                    if (!dialog.accepted)
                        return;
                    SimulationParams params = new SimulationParams();
                    // getValue receives the field index followed by three numbers per field, for
                    // example index 0 with 2000, 200 and 12000 for the extent.
                    params.extent = dialog.getValue(0, 2000.0, 200.0, 12000.0);
                    params.increment = dialog.getValue(1, 100.0, 25.0, 2000.0);
                    params.lowerValue = dialog.getValue(2, 0.0, 0.0, 50000.0);
                    params.upperValue = dialog.getValue(3, 20000.0, 0.0, 50000.0);
                    AppContext.getInstance().runSimulation(params);
                }
                if (event.getSource() == clearItem) {
                    AppContext.getInstance().refresh(null, true, true);
                    return;
                }
                else if (event.getSource() == startItem) {
                    DataFileLoader.initialize();
                    return;
                }
                else if (event.getSource() == loadItem) {
                    // Shows its dialog, then refreshes with false as the second argument, whereas
                    // the clear item passes true.
                    MessageDialog messageDialog = new MessageDialog(menuTexts[6], null);
                    messageDialog.setVisible(true);
                    AppContext.getInstance().refresh(null, false, true);
                    return;
                }
                messageItem = printItem;
            }
            // with the flag set, the options item leads here
            if (event.getSource() == messageItem) {
                MessageDialog messageDialog = new MessageDialog(menuTexts[5], menuTexts[3]);
                messageDialog.setVisible(true);
                AppContext.getInstance().refresh(null, false, true);
            }
        }
        catch (Exception exception) {
            ErrorLog.log( exception) ;
        }
    }
}
