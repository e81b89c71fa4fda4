/** One component's models in an Exporter: the traces as read and linked, and the processed traces. */
public class FilterBank {
    protected final Exporter owner;
    /**
     * Each bank starts with its own fresh input and output Model.
     */
    public Model input = new Model();
    public Model output = new Model();

    public FilterBank(Exporter owner) {
        this.owner = owner;
    }
}
