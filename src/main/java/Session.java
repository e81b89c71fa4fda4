/*
 * Opens content windows by class name and keeps the window menu in step with them. Each window
 * goes into a ContentFrame on the shared desktop, with a FrameMenuItem in the menu that selects
 * it. The frame's name holds the key, and open() relies on that name to find a window that is
 * already open. Any failure is logged and gives null.
 */
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Opens the program's windows by class name: each in a ContentFrame on the desktop, listed in the window menu. */
public class Session {
    private final JDesktopPane desktop;
    private final JMenu windowMenu;

    public Session(JDesktopPane desktop, JMenu windowMenu) {
        this.desktop = desktop;
        this.windowMenu = windowMenu;
    }

    // single: a window of the same class and key that is open already is brought to the front instead
    public ContentFrame open(String className, String title, String key, boolean single) {
        try {
            if (single) {
                for (Component c : windowMenu.getMenuComponents()) {
                    // Every item in the window menu is taken to be a FrameMenuItem. The window's
                    // class is compared through its content, because the frame itself is always a
                    // ContentFrame.
                    ContentFrame open = (ContentFrame) ((FrameMenuItem) c).getFrame();
                    if (open.getContent().getClass().getName().equals(className) && key.equals(open.getName())) {
                        select(open);
                        return open;
                    }
                }
            }
            // The class needs a public or accessible no-argument constructor and must be a
            // JComponent. Otherwise the exception is caught below and null is returned.
            return show((JComponent) Class.forName(className).getDeclaredConstructor().newInstance(), title, key);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public ContentFrame show(JComponent content, String title, String key) {
        try {
            ContentFrame frame = new ContentFrame(content, title);
            // open() matches windows by this name, so the key is what marks a window as the same
            // one.
            frame.setName(key);
            FrameMenuItem item = new FrameMenuItem(frame);
            item.addActionListener(e -> select(frame));
            // Activation and deactivation keep the menu item's check in step with the focused
            // window. Closing removes the item, so the menu lists only open frames.
            frame.addInternalFrameListener(new InternalFrameAdapter() {
                @Override
                public void internalFrameActivated(InternalFrameEvent e) {
                    item.setSelected(true);
                }

                @Override
                public void internalFrameDeactivated(InternalFrameEvent e) {
                    item.setSelected(false);
                }

                @Override
                public void internalFrameClosed(InternalFrameEvent e) {
                    windowMenu.remove(item);
                }
            });
            windowMenu.add(item);
            // The frame must be on the desktop before setSelected, or the selection has no desktop
            // to act in.
            desktop.add(frame);
            frame.setVisible(true);
            // setSelected can throw a veto, which is why the whole setup sits in a try.
            frame.setSelected(true);
            return frame;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    private void select(ContentFrame frame) {
        try {
            // De-iconify first, so that selecting a minimised window brings it back.
            frame.setIcon(false);
            frame.setSelected(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
