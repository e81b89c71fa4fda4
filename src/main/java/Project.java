/** The project's root: the area its node sets cover. */
public class Project {
    // a mesh over the node sets' area
    public MeshBuilder createMesh() {
        // Each call gives a new builder.
        return new MeshBuilder(0.0);
    }

    // the layers of the project's refraction model
    protected final EntryListModel series = new EntryListModel();

    public EntryListModel getSeries() {
        return series;
    }
}
