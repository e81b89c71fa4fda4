/** Makes the map cells of a PixelGrid over its area, each cell from the one before it. */
public interface CellSource {
    BoundingBox getBounds();

    MapCell createCell(Point3D point);

    MapCell nextCell(Point3D point, MapCell previous);
}
