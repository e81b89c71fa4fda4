/** Completes a model for calibration: its nodes take the values of their stations in the secondary station table. */
public class DataFinalizer {
    private static final DataFinalizer instance = new DataFinalizer();

    public static DataFinalizer getInstance() {
        return instance;
    }

    /**
     * Links against the secondary table, where DataPreparer links the same model against the
     * primary one.
     */
    public void apply(Model model) {
        Linker.link(model, AppContext.getInstance().getSecondaryTable());
    }
}
