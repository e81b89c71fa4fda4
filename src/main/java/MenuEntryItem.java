/*
 * A menu item that carries a label and a command string as public fields, both set by the
 * constructor.
 */
import javax.swing.JMenuItem;

public class MenuEntryItem extends JMenuItem {

  public String label="";
  public String command="";

  public MenuEntryItem(String label,String command) {
    super();

    this.label = label;
    this.command = command;

  }
}
