/*
 * Adds one menu to the given menu bar and handles its item clicks in actionPerformed, which
 * compares the event source against the stored item fields. The create action asks for a name and
 * normalises it. It refuses a name whose file already exists in the data path, and otherwise
 * registers a new Experiment with three settings. The about action shows a dialog built from
 * stored text. Menu labels and messages come from a table that is decoded when the class
 * initialises.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

//  ToolsMenu is a menu for a Menu Bar.
//  It's a container for a number of menu items.

public class  ToolsMenu2 implements ActionListener {

    /**
     * str is usable here because the static table is filled when the class initialises, before any
     * instance field initialiser runs.
     */
    protected JMenu menu = new JMenu(str(10));
    protected JMenuItem aboutItem;
    protected JMenuItem createItem;
    protected JMenuItem helpItem;

    public ToolsMenu2(JMenuBar menuBar) {
        try {
            menuBar.add(menu);

            helpItem = addMenuItem(menu, str(11));
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Registers this object as the listener, so every item added here reports to actionPerformed;
     * returns null if building the item fails.
     */
    protected JMenuItem addMenuItem(JMenu menu, String name) {
        try {
            JMenuItem menuItem = new JMenuItem(name);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Session session = App.getInstance().getSession();

            // Matching is by object identity with the stored item fields.
            if (e.getSource() == helpItem)
                session.open(HelpPage.class.getName(), str(12), str(12), true);

            else if (e.getSource() == createItem)
                promptAndCreate();


            else if (e.getSource() == aboutItem)
                showAbout();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void promptAndCreate() {

        try {
            // Cancelling gives null, and that or an empty entry returns without creating anything.
            String name = JOptionPane.showInputDialog(null, str(9), str(5), JOptionPane.PLAIN_MESSAGE);
            if (name == null || name.length() < 1)
                return;

            name = NumberFormatter.format(name, false);

            // Checked again after NumberFormatter.format, so a result of length zero also stops
            // here.
            if (name.length() < 1)
                return;

            AppContext context = AppContext.getInstance();

            // The data path and the name are joined directly, and an existing file at that path
            // blocks creation with an error dialog.
            String fileName = App.getDataPath() + "" + name;

            if (FileUtils.exists(fileName)) {
                JOptionPane.showMessageDialog(null, str(8), str(8), JOptionPane.ERROR_MESSAGE);
                return;
            }

            Experiment experiment = new Experiment();

            // All three setting keys come from the stored table; the experiment's name setting is
            // the normalised name.
            experiment.settings.put(str(7), false);
            experiment.settings.put(str(4), false);
            experiment.settings.put(str(6), name);

            context.addExperiment(experiment);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void showAbout() {
        try {
            String title = str(0);
            String product = title + str(1);
            // The message is built by joining three table entries in order.
            String message = product + str(3);

            JOptionPane pane = new JOptionPane();
            pane.setMessage(message);
            pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

            // createDialog gives a modal dialog, so setVisible blocks until the user closes it.
            JDialog dialog = pane.createDialog(null, str(2));
            dialog.setVisible(true);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings;
    static {
        // Thirteen entries, so the highest index that str may be given is 12.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    private static String str(int i) {
        return strings[i];
    }

    // strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }

}
