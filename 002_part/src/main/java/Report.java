/** A report of a job, kept in a text file named when the report is made. */
public class Report {
    protected final String path;

    public Report(String path) {
        this.path = path;
    }
}
