/*
 * Holds a named list of ValueBlock entries for an owning EntryGroupTable. The name and the list
 * both start empty.
 */
import java.util.ArrayList;

public class NamedEntryGroup {

    protected NamedEntryGroup(EntryGroupTable owner) {
        this.owner = owner;
        this.name = "";
        this.entries = new ArrayList<>();
    }

    public String name;
    public ArrayList<ValueBlock> entries;
    final EntryGroupTable owner;
}
