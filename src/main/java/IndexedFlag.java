/**
 * Pairs a boxed enabled flag, true by default, with an index that starts at -1.
 */
public class IndexedFlag {
    public Boolean enabled;
    public int index;

    public IndexedFlag() {
        index = -1;
        enabled = true;
    }

}
