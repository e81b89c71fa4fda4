/** One point of a DataFile: its row, its key, two corner positions and a weight. */
public class SamplePoint {
    public int index;
    public int key;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int weight;

    /**
     * Set once at construction, so the point always keeps the same DataFile.
     */
    final DataFile owner;

    public SamplePoint(DataFile owner) {
        this.owner = owner;
    }
}
