/**
 * Callback interface: one method receives a Model, the others take level, point, depth, size,
 * position, scale, mode, offset and centre values.
 */
public interface SeriesVisitor {
   void handleTarget(Model model);

   void setLevel(int level);

   void setPoint(int x, int y);

   void setDepth(int depth);

   void setSize(int width, int height);

   void setPosition(double x, double y);

   void setScale(double sx, double sy);

   void setMode(int mode);

   void setOffset(double dx, double dy);

   void setCenter(double x, double y);
}
