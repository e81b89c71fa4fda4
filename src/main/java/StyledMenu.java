import javax.swing.JMenu;

/** The menu that owns StyledMenuItems. */
public class StyledMenu extends JMenu {
}
