import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Layers drawn together on a viewport: render() finds the x and y ranges that hold them all,
 * flush() paints them off-screen in two passes, colouring their values through the colour map.
 */
public class Plot {
    public boolean dirty = true;
    protected final Viewport canvas;
    protected final ColorMap colors;
    protected final ArrayList<Selector> layers = new ArrayList<>();
    protected final ChangeEvent2 xAxis = new ChangeEvent2();
    protected final ChangeEvent2 yAxis = new ChangeEvent2();
    protected BufferedImage image;

    public Plot(Viewport canvas, ColorMap colors) {
        this.canvas = canvas;
        this.colors = colors;
    }

    /**
     * Does nothing unless the plot is dirty; addLayer, clear and refresh are what set it again.
     */
    public void render() {
        if (!dirty) {
            return;
        }
        xAxis.reset();
        yAxis.reset();
        // The value range is made fresh on each render, so the colour map follows only the layers
        // held now.
        ChangeEvent2 values = new ChangeEvent2();
        for (int i = 0; i < layers.size(); i++) {
            // addLayer and clear change both lists together, so the i-th index always goes with
            // the i-th layer.
            layers.get(i).mergeRange(xAxis, yAxis, indices.get(i));
            layers.get(i).applyRange(values, indices.get(i));
        }
        // The colour map is changed only when the layers gave a range whose min is not above its
        // max.
        if (values.getMin() <= values.getMax()) {
            colors.setRange(values.getMin(), values.getMax());
        }
        dirty = false;
    }

    public ChangeEvent2 getXAxis() {
        return xAxis;
    }

    public ChangeEvent2 getYAxis() {
        return yAxis;
    }

    public void flush() {
        // Width and height are held to at least 1, as BufferedImage refuses a size of zero.
        image = new BufferedImage(Math.max(1, canvas.getWidth()), Math.max(1, canvas.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        PaintContext context = new PaintContext();
        context.graphics = g;
        context.colorMap = colors;
        context.viewport = canvas;
        // pass 0 draws every layer's content, pass 1 the overlays on top of them all
        for (context.layer = 0; context.layer < 2; context.layer++) {
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).applyStyle(context, indices.get(i));
            }
        }
        g.dispose();
    }

    // the index each layer is handed when it is asked for its ranges and drawn
    protected final ArrayList<Integer> indices = new ArrayList<>();

    public void addLayer(Selector layer, int index) {
        layers.add(layer);
        indices.add(index);
        dirty = true;
    }

    public void clear() {
        layers.clear();
        indices.clear();
        dirty = true;
    }

    // finds the layers' ranges again, fits the viewport to them and paints the layers anew
    public void refresh() {
        // Set here because render() returns at once when the plot is not dirty.
        dirty = true;
        render();
        // An axis of the viewport is changed only where the layers gave it a valid range.
        if (xAxis.isValid()) {
            canvas.setXRange(xAxis.getMin(), xAxis.getMax());
        }
        if (yAxis.isValid()) {
            canvas.setYRange(yAxis.getMin(), yAxis.getMax());
        }
        flush();
        canvas.redraw();
    }
}
