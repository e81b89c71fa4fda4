import java.util.ArrayList;

/** The rows of one group, and the row its pair was found at. */
public class IndexList {
    public final int id;
    /**
     * -1 until the pair's row is found.
     */
    public int cursor = -1;
    public final ArrayList<Integer> values = new ArrayList<>();

    public IndexList(int id) {
        this.id = id;
    }
}
