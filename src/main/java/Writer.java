import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes models to a text file: a header line (two names, the number of models and the grid index), then a line a
 * trace of each model written: the model's id, its x and y, and the trace's samples.
 */
public class Writer {
    protected final BufferedWriter out;
    protected final int gridIndex;

    public Writer(String path, int gridIndex) throws IOException {
        // FileWriter replaces any existing file at the path. Output is buffered, so close must be
        // called or the lines may never reach the file.
        this.out = new BufferedWriter(new FileWriter(path));
        this.gridIndex = gridIndex;
    }

    public void writeHeader(String name, String key, int count) throws IOException {
        // Example: name "a", key "b", count 3 and gridIndex 2 give the line "a\tb\t3\t2".
        out.write(name + "\t" + key + "\t" + count + "\t" + gridIndex);
        out.newLine();
    }

    public void writeModel(Model model, int id, int x, int y) throws IOException {
        // Every node repeats the same id, x and y; a node with no samples still gives the line
        // "id\tx\ty".
        for (int n = 0; n < model.getNodeCount(); n++) {
            SampleList samples = model.getNode(n).getValues();
            StringBuilder line = new StringBuilder();
            line.append(id).append('\t').append(x).append('\t').append(y);
            for (int k = 0; k < samples.size(); k++) {
                line.append('\t').append(samples.get(k));
            }
            out.write(line.toString());
            out.newLine();
        }
    }

    public void close() throws IOException {
        out.close();
    }
}
