/** A cell of a PixelGrid, made by its CellSource. */
public interface MapCell {
    /**
     * The only member, so callers know a cell by its bounds alone.
     */
    BoundingBox getBounds();
}
