/** A project in a folder, with the project database kept there. */
public class ModelHolder2 {
    protected String path;
    protected Database database;

    public ModelHolder2(String path) {
        this.path = path;
    }

    // the project's SQLite database in its folder, opened on first use
    public Database getDatabase() throws Exception {
        // Opened once and cached. If the open throws, the field stays null and the next call tries
        // again.
        if (database == null) {
            database = openDatabase(path);
        }
        return database;
    }

    // the project database in the folder (a path ending in a separator)
    public static Database openDatabase(String folder) throws Exception {
        // The folder is joined without a separator, so it must end with one.
        return new DatabaseConnection2("jdbc:sqlite:" + folder + "project.db");
    }
}
