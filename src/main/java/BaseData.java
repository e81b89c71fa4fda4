import java.util.ArrayList;

/**
 * The base of a data set: its mode, the range of its entries and the offset of the first, the names it is shown
 * under, whether its map is transient and its values saved, and the index of the component that owns it.
 */
public class BaseData {
    public static int counter;
    public static int guard;

    public int mode;
    public int offset;
    public boolean transientMap;
    public boolean saveValues;
    protected int first;
    protected int last;
    protected int nameRow;
    protected int nameColumn;
    protected String name;
    protected String label;
    protected int ownerIndex;

    public BaseData(int mode) {
        this.mode = mode;
    }

    public void setNames(int row, int column, String name, String label) {
        this.nameRow = row;
        this.nameColumn = column;
        this.name = name;
        this.label = label;
    }

    public void setRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public void setOwnerIndex(int ownerIndex) {
        this.ownerIndex = ownerIndex;
    }

    // the data set's models by channel; null where none was set
    protected final ArrayList<Model> models = new ArrayList<>();

    /**
     * The list is padded with nulls up to the channel, e.g. channel 3 on an empty list adds four
     * nulls and then sets index 3; a negative channel throws.
     */
    public void setModel(int channel, Model model) {
        while (models.size() <= channel) {
            models.add(null);
        }
        models.set(channel, model);
    }
}
