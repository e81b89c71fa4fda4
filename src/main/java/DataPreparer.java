/** Readies a model for calibration: its nodes take the values of their stations in the primary station table. */
public class DataPreparer {
    private static final DataPreparer instance = new DataPreparer();

    public static DataPreparer getInstance() {
        return instance;
    }

    public void prepare(Model model) {
        // Same linking as DataFinalizer, but against the primary station table.
        Linker.link(model, AppContext.getInstance().getPrimaryTable());
    }
}
