import java.util.ArrayList;

/** One trace of a Model: its header row and its samples. */
public class Node {
    protected final Row row = new Row();
    protected final SampleList values = new SampleList();

    public Row getRow() {
        return row;
    }

    /**
     * The same Row object as getRow.
     */
    public Row getAttributes() {
        return row;
    }

    public SampleList getValues() {
        return values;
    }

    // the calibration's terms for this trace: whether it has an event, its history, scale base, scale and cascade
    public boolean hasSignal;
    public float history;
    public float scaleBase;
    public float scale;
    public float cascade;
    // the terms of the trace's correction, to be summed
    protected final ArrayList<Float> correction = new ArrayList<>();

    /**
     * The list itself is returned, so a caller's changes alter this node's correction.
     */
    public ArrayList<Float> getCorrection() {
        return correction;
    }

    // the node's station number, its key in the station index maps
    public int id;

    // the trace takes part in processing and export; off where a selection left it out
    public boolean selected = true;
}
