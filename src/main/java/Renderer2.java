/** Shows a layer of the refraction model in a window: its panel with the layer's number and kind. */
public class Renderer2 {
    protected final ListEntry entry;

    public Renderer2(ListEntry entry) {
        this.entry = entry;
    }

    public void render() {
        SelectorPanel view = entry.getView();
        // Selected before opening, so the view opens on this layer.
        view.selectEntry(entry);
        AppContext.getInstance().open(view);
    }
}
