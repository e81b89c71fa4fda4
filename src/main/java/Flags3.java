import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class Flags3 {
    public static int controlFlag = 0;
    public static int flag;

    // the calibration model: for each level (channel) from 1 on, its control points, each x, y, source value, baseline value
    protected final TreeMap<Integer, ArrayList<double[]>> levels = new TreeMap<>();
    // the values the last compute() found
    public double sourceValue;
    public double baselineValue;
    protected Report writer;

    // reads the model file: a line a control point, "level x y source baseline"
    public void load(String path) throws IOException {
        // The model is cleared first, so a load replaces the old model rather than merging into
        // it.
        levels.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank lines and lines with fewer than five fields are skipped; a non-numeric
                // field throws and leaves the model partly loaded.
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 5) {
                    continue;
                }
                double[] point = new double[4];
                for (int i = 0; i < point.length; i++) {
                    // The first field is the level, so the point's values start at the second
                    // field.
                    point[i] = Double.parseDouble(parts[i + 1]);
                }
                levels.computeIfAbsent(Integer.parseInt(parts[0]), level -> new ArrayList<>()).add(point);
            }
        }
    }

    public void save(String path) throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            for (Map.Entry<Integer, ArrayList<double[]>> level : levels.entrySet()) {
                for (double[] point : level.getValue()) {
                    // Writes the format load reads, in ascending level order.
                    out.println(level.getKey() + " " + point[0] + " " + point[1] + " " + point[2] + " " + point[3]);
                }
            }
        }
    }

    // the highest level number
    public int getLevelCount() {
        // This is the highest level number, not the number of levels: with levels 1 and 5 it
        // returns 5.
        return levels.isEmpty() ? 0 : levels.lastKey();
    }

    public boolean hasLevel(int level) {
        return levels.containsKey(level);
    }

    // the source and baseline values of the level's control point nearest to x, y; false where the model has no such level
    public boolean compute(int level, double x, double y) {
        ArrayList<double[]> points = levels.get(level);
        if (points == null || points.isEmpty()) {
            return false;
        }
        double[] nearest = points.get(0);
        // Squared distance is enough to find the nearest point; the strict comparison keeps the
        // first-listed point on a tie.
        double best = Double.MAX_VALUE;
        for (double[] point : points) {
            double distance = (point[0] - x) * (point[0] - x) + (point[1] - y) * (point[1] - y);
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        sourceValue = nearest[2];
        baselineValue = nearest[3];
        return true;
    }

    // writes each node's mode into the column, among the trace table's columns of the model: the highest level of this
    // model at which the node's station has a source value above 0 (ColumnKeys.sourceColumn, joined by Linker), 0 where
    // there is none
    public void apply(Model model, String column) {
        Filter schema = model.getSchema();
        // The mode column is added under the trace table's name as its group, or found there if it
        // already exists.
        int modeColumn = schema.addColumn(AppContext.getInstance().db().getTable().getName(), column, ValueType.Int);
        // The array is indexed by level, so slot 0 is unused.
        int[] sourceColumns = new int[getLevelCount() + 1];
        for (int level = 1; level < sourceColumns.length; level++) {
            // -1 marks a level whose source column is not in the schema; such levels never set a
            // mode.
            sourceColumns[level] = -1;
            for (int i = 0; i < schema.size(); i++) {
                if (ColumnKeys.sourceColumn(level).equals(schema.get(i).name)) {
                    sourceColumns[level] = schema.get(i).index;
                    break;
                }
            }
        }
        for (int n = 0; n < model.getNodeCount(); n++) {
            Row row = model.getNode(n).getRow();
            int mode = 0;
            // The search runs from the highest level down and stops at the first positive source
            // value: with positive values at levels 2 and 4 the mode is 4.
            for (int level = sourceColumns.length - 1; level >= 1 && mode == 0; level--) {
                if (hasLevel(level) && sourceColumns[level] >= 0 && row.getDouble(sourceColumns[level]) > 0) {
                    mode = level;
                }
            }
            row.setInt(modeColumn, mode);
        }
    }

    // the report the model's jobs write to
    public void setWriter(Report writer) {
        this.writer = writer;
    }
}
