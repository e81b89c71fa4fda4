import java.util.ArrayList;

/** The reports of the program's jobs, each made with create and numbered in the order made. */
public class Reports {
    protected final ArrayList<Report> reports = new ArrayList<>();

    // a new report, kept in the project folder as reportN.txt
    public Report create() {
        // Numbered from the list size: the first report is report1.txt, the third report3.txt.
        Report report = new Report(AppContext.getInstance().getBasePath() + "report" + (reports.size() + 1) + ".txt");
        reports.add(report);
        return report;
    }
}
