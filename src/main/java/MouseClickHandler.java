/*
 * Forwards every mouse click to Canvas.handleMouseClick along with the canvas given at
 * construction; other events use MouseAdapter's empty defaults.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter {
    final Canvas host;

    MouseClickHandler(Canvas host) {
        super();
        this.host = host;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Canvas.handleMouseClick(host, e);
    }
}
