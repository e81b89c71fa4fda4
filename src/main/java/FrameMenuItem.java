/*
 * A check-box menu item labelled with an internal frame's title that keeps the frame for lookup;
 * building one flips AppContext.toggled when Globals.mode is nonzero.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
    private JInternalFrame frame;
    public FrameMenuItem(JInternalFrame frame) {
        super(frame.getTitle());
        this.frame = frame;
        if (Globals.mode != 0) {
            AppContext.toggled = !AppContext.toggled;
        }
    }
    public JInternalFrame getFrame() {
        return frame;
    }
}
