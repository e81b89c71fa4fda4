/** The project's data: its trace table. */
public class ProjectData {
    protected Table table = new Table();
    protected final Catalog catalog = new Catalog();

    public Table getTable() {
        return table;
    }

    public Catalog getCatalog() {
        return catalog;
    }
}
