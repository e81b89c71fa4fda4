/*
 * Groups the parts of a tool panel for one owner: a DataTable backed by DefaultPanel, a scroll
 * pane, a button and a centered label, plus title, text and an enabled flag that start empty and
 * false. The button caption comes from a static string computed at class load.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ToolPanel
{
    public DataTable table;
    final Owner3 owner;
    public String text;
    public TableScrollPane scrollPane;
    public String title;
    public boolean enabled;
    public JButton button;
    public JLabel visual;
    /**
     * Although the static block sits after the constructor, it runs at class initialization, so
     * the caption is ready before any instance builds its button.
     */
    private static final String buttonText;

    protected ToolPanel(Owner3 owner)
    {
        // Read first so that, when AppContext.toggled is set, StateHolder.toggled ends up as the
        // inverse of its value on entry.
        boolean toggled = StateHolder.toggled;
        this.owner = owner;
        enabled      = false;
        title      = "";
        text      = "";
        scrollPane = new TableScrollPane();
        button = new JButton(buttonText);
        visual = new JLabel("", JLabel.CENTER);
        table = new DefaultPanel();
        if (AppContext.toggled)
            StateHolder.toggled = !toggled;
    }

    static
    {
        char[] charArray = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned.
        for (int i = 0, len = charArray.length; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 118;
                    break;
            }
            charArray[i] ^= key;
        }
        buttonText = new String(charArray).intern();
    }

}
