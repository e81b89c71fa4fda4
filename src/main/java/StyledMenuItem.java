/*
 * Menu item that keeps its label in a public field, shows it as its text and uses the shared menu
 * font. Owner is set before the guarded block, so it stays assigned even when setup throws and is
 * logged.
 */
import javax.swing.JMenuItem;

public class StyledMenuItem extends JMenuItem {
    public String label;
    final StyledMenu owner;

    public StyledMenuItem(StyledMenu owner, String label) {
        super();
        this.owner = owner;
        try {
            this.label = label;
            this.setText(this.label);
            this.setFont(Fonts.menuFont);
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }
}
