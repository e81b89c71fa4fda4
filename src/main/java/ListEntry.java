import java.util.EnumMap;

/**
 * A layer of the refraction model: its name and kind, whether its top and bottom are refracting, its series per key
 * read from the station tables, and the panel that shows it.
 */
public class ListEntry {
    protected String name = "";
    protected ChoiceItem type = ChoiceItem.Refracting;
    /**
     * These flags are boxed, so the setters accept null and the getters hand it back.
     */
    protected Boolean topFlag = false;
    protected Boolean bottomFlag = false;
    protected boolean shown = true;
    // the layer's place in its owner, from 0 at the top
    protected int index;
    protected EntryListModel owner;
    /**
     * One series per key, made on first request and kept. Later calls return that same object.
     */
    protected final EnumMap<Key, DataSeries> values = new EnumMap<>(Key.class);
    /**
     * One panel per layer, made with the entry. setStatus writes to it.
     */
    protected final SelectorPanel view = new SelectorPanel();

    public ListEntry(String name, int index, EntryListModel owner) {
        this.name = name;
        this.index = index;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public ChoiceItem getType() {
        return type;
    }

    public void setType(ChoiceItem type) {
        this.type = type;
    }

    public Boolean getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(Boolean topFlag) {
        this.topFlag = topFlag;
    }

    public Boolean getBottomFlag() {
        return bottomFlag;
    }

    public void setBottomFlag(Boolean bottomFlag) {
        this.bottomFlag = bottomFlag;
    }

    public boolean isShown() {
        return shown;
    }

    public int getIndex() {
        return index;
    }

    public EntryListModel getOwner() {
        return owner;
    }

    // the layer's series of the key, read from the station tables on first use
    public DataSeries getValue(Key key) {
        DataSeries series = values.get(key);
        if (series == null) {
            // The series gets the layer's index and this entry as its owner.
            series = new DataSeries(key, new Config9(), this, index);
            values.put(key, series);
        }
        return series;
    }

    public SelectorPanel getView() {
        return view;
    }

    // the text the layer's panel shows about it
    public void setStatus(String status) {
        view.setStatusText(status);
    }

    @Override
    public String toString() {
        return name;
    }
}
