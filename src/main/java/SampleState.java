/**
 * Pointer state for an ExportTypeD: last position, press and drag flags, scale and offsets.
 */
public class SampleState {
    public int lastX;
    public int lastY;
    public boolean pressed;
    public boolean dragging;
    public double scale;
    public double offsetX;
    public double offsetY;
    final ExportTypeD owner;

    protected SampleState(ExportTypeD owner) {
        this.owner = owner;
        // Both coordinates start at -9999, while scale and offsets keep their default 0.0.
        this.lastX = -9999;
        this.lastY = -9999;
        this.pressed = false;
        this.dragging = false;
    }
}
