/** The data model of a table's or chart's state: which of its entries is selected. */
public class DataModel {
    // -1 while none is
    protected int selection = -1;

    public void reset() {
        selection = -1;
    }

    /**
     * No range check: any index is kept, and -1 means no selection again.
     */
    public void select(int index) {
        selection = index;
    }

    // the processing step a model goes through where this data model is the transform; the code names no change, so
    // the model passes as it is
    public Model process(Model model) {
        return model;
    }
}
