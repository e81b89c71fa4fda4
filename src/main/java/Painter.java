/**
 * Drawing contract for a Surface: whole, at an x,y position, or for an integer state.
 */
public interface Painter {

    public void draw(Surface surface);
    public void drawAt(Surface surface, int x, int y);
    public void drawState(Surface surface, int state);

}
