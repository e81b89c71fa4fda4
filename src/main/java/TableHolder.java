import java.util.ArrayList;

/**
 * Holds a header buffer together with its list of entries.
 */
public class TableHolder {
    final Context2 owner;

    protected TableHolder(Context2 owner) {
        super();
        this.owner = owner;
        header = null;
        entries = new ArrayList<>();
    }

    public Buffer header;

    public ArrayList<Extremes> entries;
} // End TableHolder class
