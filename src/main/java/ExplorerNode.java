/*
 * Holds the display state of one node in an ExplorerTree: its kind, selection flag, attached
 * component, caption, tooltip and parent holder. A new node starts as Root, unselected, with no
 * component, and uses the shared default display name. toString returns displayName, so that name
 * appears wherever the node is turned into text.
 */
import javax.swing.JComponent;

public class ExplorerNode {

    final ExplorerTree tree;

    public NodeKind kind;
    public boolean selected;
    public JComponent component;
    public String caption;
    public String displayName;
    public String tooltip;
    public ModelHolder2 parent;

    /**
     * Decoded once when the class loads and shared by every node.
     */
    private static final String defaultName = decode("");

    // Reverses the rotating XOR applied to the stored string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters. XOR with the same key undoes itself, so
            // decoding the output again gives back the input.
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Protected, so only subclasses or classes in the same package can create nodes.
     */
    protected ExplorerNode(ExplorerTree tree) {
        int flag = NodeKind.flag;
        this.tree = tree;
        this.kind = NodeKind.Root;
        this.selected = false;
        this.component = null;
        this.caption = "";
        this.displayName = defaultName;
        this.tooltip = "";
        if (flag != 0) {
            AppContext.flagToggle = !AppContext.flagToggle;
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
