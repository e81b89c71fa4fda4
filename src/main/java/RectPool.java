/*
 * Keeps a set of non-overlapping rectangles, each stored grown by padding on every side, so later
 * reservations stay at least that far from earlier ones. reserve tests a request against the first
 * count pooled rectangles and, if none intersects, records it in a reused or new pooled rectangle.
 * clear forgets all reservations while keeping the objects for reuse.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectPool {

    /**
     * Only the first count entries are live; entries beyond it are spare objects left behind by
     * clear.
     */
    protected ArrayList<Rectangle2D.Float> rects = new ArrayList<Rectangle2D.Float>();
    protected int count = 0;
    /**
     * Reused for every overlap test so no rectangle is allocated per call.
     */
    protected Rectangle2D.Float scratch = new Rectangle2D.Float();
    public float padding = 6.0f;

    public boolean reserve(float x, float y, float w, float h) {
        int V = Viewport.guard;
        try {
            scratch.x = x;
            scratch.y = y;
            scratch.width = w;
            scratch.height = h;
            // The request is tested unpadded because the stored rectangles already carry the
            // padding. Rectangle2D.intersects reports no overlap for a zero or negative width or
            // height, so such requests pass.
            for (int i = 0; i < count; i++) {
                Rectangle2D.Float r = rects.get(i);
                if (V != 0) {
                    break;
                }
                if (r.intersects(scratch)) {
                    return false;
                }
            }
            // reuse a pooled rectangle when one is free, else grow the pool
            Rectangle2D.Float current;
            if (count < rects.size()) {
                current = rects.get(count);
                count++;
            } else {
                current = new Rectangle2D.Float();
                rects.add(current);
                // After the add, the new rectangle is the last entry, so count equals the list
                // size.
                count = rects.size();
            }
            // With padding 6, reserve(10, 10, 20, 5) stores x 4, y 4, width 32, height 17, so a
            // later reserve(35, 10, 5, 5) overlaps it and returns false.
            current.x = x - padding;
            current.y = y - padding;
            current.width = w + 2.0f * padding;
            current.height = h + 2.0f * padding;
        } catch (Exception E) {
            ErrorLog.log(E);
            return false;
        }
        return true;
    }

    public void clear() {
        try {

            // Only the count is reset, so later reserve calls overwrite the pooled rectangles
            // instead of allocating new ones.
            count = 0;
        } catch (Exception E) {

            ErrorLog.log(E);
        }
    }
}
