/*
 * Mutable record of pointer, zoom and keyboard state for one Swing component, with no methods;
 * status starts NotValid, the flags false and the last-event and selection fields null until event
 * handling fills them.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

public class InputState
{
    public MouseAction
        status = MouseAction.NotValid;

    public int
        pointX,
        pointY;

    public double
        zoomX,
        zoomY;

    public boolean
        mousePressed = false,
        keyPressed = false,
        dragged = false;

    public MouseEvent
        lastMouseEvent = null;

    public MouseWheelEvent
        lastWheelEvent = null;

    public KeyEvent
        lastKeyEvent = null;

    public Viewport
        selection = null;

    public JComponent
        component;
}
