/**
 * Owns a Plot drawn into a Viewport. The constructor clamps the requested size before it sizes the
 * canvas and builds the plot. update re-renders the plot, sets the axis scales, copies the axis
 * ranges onto the canvas, redraws the canvas and then flushes the plot.
 */
public class PlotPanel {

    public Plot plot;
    public Viewport canvas = new Viewport();
    public PaintContext painter = new PaintContext();
    public ColorMap undoStack = new ColorMap(30);

    public PlotPanel(int width, int height) {
        try {
            // Each side is kept within 300 to 2000 pixels; for example, 100 becomes 300 and 5000
            // becomes 2000.
            width = Math.max(300, Math.min(width, 2000));
            height = Math.max(300, Math.min(height, 2000));
            canvas.setSize(width, height);
            plot = new Plot(canvas, undoStack);
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void update() {
        try {
            // If the constructor failed, plot is still null, so this line throws and the exception
            // is logged.
            plot.dirty = true;
            plot.render();
            ChangeEvent2 x = plot.getXAxis();
            ChangeEvent2 y = plot.getYAxis();
            x.setScale(1);
            y.setScale(2);
            canvas.setLayer(Layer.Inverted);
            // The ranges are read after render and setScale, so the canvas gets the axis limits as
            // they stand after those calls.
            canvas.setXRange(x.getMin(), x.getMax());
            canvas.setYRange(y.getMin(), y.getMax());
            canvas.redraw();
            plot.flush();
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }
}
