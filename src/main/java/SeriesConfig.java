/**
 * Bundles a named series with a trace node, an axis state and a LayerStack built from the given
 * viewport and color map. The stack's entries receive the trace at score 0 and then the axis,
 * enabled and highlighted, at score 9999. A nonzero Debug2.flag also flips AppContext.toggled.
 */
public class SeriesConfig {
    public CellState axis;
    public String name;
    public Node trace;
    public ScoreSlot styleData;
    final SeriesOwner owner;
    public LayerStack source;

    public SeriesConfig(SeriesOwner owner, ColorMap colorMap, Viewport viewport)
    {
        int flag = Debug2.flag;
        this.owner = owner;
        name = "";
        trace = new Node();
        styleData = new ScoreSlot();
        axis = new CellState();
        this.source = new LayerStack(viewport, colorMap);
        styleData.node = trace;
        styleData.score = 0;
        source.getEntries().add(styleData);
        axis.enabled = true;
        axis.highlighted = true;
        ScoreSlot entry = new ScoreSlot();
        entry.node = axis;
        entry.score = 9999;
        source.getEntries().add(entry);
        if (flag != 0)
            AppContext.toggled = !AppContext.toggled;
    }

}
