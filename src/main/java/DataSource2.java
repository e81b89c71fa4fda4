import javax.swing.JPanel;

/** The data view of a table's or chart's state, under a name; its data model holds the selection. */
public class DataSource2 extends JPanel {
    /**
     * Final, so the view keeps one data model for its lifetime.
     */
    protected final DataModel model = new DataModel();

    // the code names no behaviour that differs by mode; Interactive is the one it names
    public DataSource2(String name, InteractionMode mode) {
        setName(name);
    }

    public DataModel getModel() {
        return model;
    }
}
