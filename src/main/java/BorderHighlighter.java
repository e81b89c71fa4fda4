/*
 * A mouse listener that turns a button's border painting on while the pointer is over it and off
 * again when it leaves.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;

/** Paints a button's border while the mouse is over it. */
public class BorderHighlighter extends MouseAdapter {
    @Override
    public void mouseEntered(MouseEvent e) {
        setBorderPainted(e.getComponent(), true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        setBorderPainted(e.getComponent(), false);
    }

    protected void setBorderPainted(Component component, boolean painted) {
        // The listener can be attached to any component, but only AbstractButton has a
        // border-painted flag, so other components are ignored.
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setBorderPainted(painted);
        }
    }
}
