import java.awt.event.MouseEvent;
import javax.swing.JPanel;

/** A drawing surface that takes the keyboard focus when it is clicked. */
public class Canvas extends JPanel {
    public static void handleMouseClick(Canvas canvas, MouseEvent e) {
        canvas.handleMouseClick(e);
    }

    public void handleMouseClick(MouseEvent e) {
        // Taking focus here sends later key events to this canvas.
        requestFocusInWindow();
    }
}
