import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab header panel to be added to a TabbedPane.
 */

public class TabHeaderPanel extends JPanel
{
    // ------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------

    /** The tabbed pane this header belongs to. */
    protected WeakReference<JTabbedPane> tabbedPane;

    /** The mouse listener shared by all tab headers. */
    private static final MouseListener mouseListener;

    // ------------------------------------------------------------
    // CONSTANTS
    // ------------------------------------------------------------

    /** The message of the exception thrown for a missing tabbed pane. */
    private static final String nullPaneMessage;

    static
    {
        // XOR-decode the message with a five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        nullPaneMessage = new String(chars).intern();
        mouseListener = new BorderHighlighter();
    }





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs a new tab header panel.
     */
    public
    TabHeaderPanel(JTabbedPane tabbedPane)
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        try
        {
            if (!Debug.enabled)
            {
                if (tabbedPane == null)
                    throw new NullPointerException(nullPaneMessage);
                this.tabbedPane = new WeakReference<JTabbedPane>(tabbedPane);
                this.setOpaque(false);
            }

            JLabel titleLabel = new TabTitleLabel(this, tabbedPane);
            add(titleLabel);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            add(new TabCloseButton(this));
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        }
        catch (Exception ex) { ErrorLog.log(ex); }
    }





    // ------------------------------------------------------------
    // SYSTEM BRIDGE FUNCTIONS
    // ------------------------------------------------------------

    /**
     * Gets the shared mouse listener.
     * @return the mouse listener
     */
    static MouseListener
    getMouseListener()
    {
        return mouseListener;
    }
}
