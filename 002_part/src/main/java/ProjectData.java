/** The project's data: its trace table. */
public class ProjectData {
    protected Table table = new Table();

    public Table getTable() {
        return table;
    }
}
