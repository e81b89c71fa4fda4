/*
 * A menu item that carries a label and a value string. The constructor stores both but does not
 * set the item's displayed text.
 */
import javax.swing.JMenuItem;

public class MenuEntry extends JMenuItem {

    public String label = "";
    public String value = "";

    public MenuEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
