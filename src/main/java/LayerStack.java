import java.util.ArrayList;
import java.util.List;

/** The layers of one series, shown on a viewport through a colour map, each entry with its score. */
public class LayerStack {
    protected final Viewport viewport;
    protected final ColorMap colorMap;
    protected final List<ScoreSlot> entries = new ArrayList<>();

    public LayerStack(Viewport viewport, ColorMap colorMap) {
        this.viewport = viewport;
        this.colorMap = colorMap;
    }

    public List<ScoreSlot> getEntries() {
        // Returns the live list, so callers' changes alter the stack.
        return entries;
    }
}
