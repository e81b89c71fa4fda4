/** One trace of a Model: its header row and its samples. */
public class Node {
    protected final Row row = new Row();
    protected final SampleList values = new SampleList();

    public Row getRow() {
        return row;
    }

    public Row getAttributes() {
        return row;
    }

    public SampleList getValues() {
        return values;
    }
}
