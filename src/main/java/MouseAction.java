/**
 * Names the mouse events pressed, released, dragged and moved, plus NotValid.
 */
public enum MouseAction {
    NotValid, MousePressed, MouseReleased, MouseDragged, MouseMoved
}
