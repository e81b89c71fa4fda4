import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** A report of a job, kept in a text file named when the report is made. */
public class Report {
    protected final String path;
    protected String heading = "";
    protected final ArrayList<String> lines = new ArrayList<>();

    public Report(String path) {
        this.path = path;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    // the text becomes the report's only line
    public void setText(String text) {
        lines.clear();
        lines.add(text);
    }

    // writes the heading and the lines to the report's file
    public void commit() throws IOException {
        // Replaces any earlier file. The writer is closed even when a write fails.
        try (FileWriter writer = new FileWriter(path)) {
            // The heading is always written, even when empty, so the lines start on the second
            // line.
            writer.write(heading + System.lineSeparator());
            for (String line : lines) {
                writer.write(line + System.lineSeparator());
            }
        }
    }
}
