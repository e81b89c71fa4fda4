/**
 * A grid that gathers speed samples (distance over time) in cells, column x and row y, and gives each cell the
 * smoothed mean speed (m/s) and the deviation of the speeds about it.
 */
public class ValueConfig {
    public float[][] values = new float[0][0];
    public float[][] deviations = new float[0][0];

    // per cell: the sum of the weights, of the weighted speeds and of the weighted squared speeds
    protected double[][] weights = new double[0][0];
    protected double[][] sums = new double[0][0];
    protected double[][] squares = new double[0][0];
    // the cells a sample reaches on each side when smoothing; where fill, empty cells take their neighbours' values
    protected double radius;
    protected boolean fill;
    // the number of smoothing passes
    protected int level;

    /**
     * Drops every sample; the next addSample grows the grid again from nothing.
     */
    public void reset() {
        weights = new double[0][0];
        sums = new double[0][0];
        squares = new double[0][0];
        values = new float[0][0];
        deviations = new float[0][0];
    }

    // distance in m, time in ms; samples outside the grid's first quadrant are left out
    public void addSample(int x, int y, float distance, float time, float weight) {
        if (x < 0 || y < 0) {
            return;
        }
        // The || stops at x >= 0 when the grid has no columns, so weights[0] is only read once a
        // column exists.
        if (x >= weights.length || y >= weights[0].length) {
            // The grid only grows, never shrinks; new cells start at zero and old sums are kept.
            int columns = Math.max(x + 1, weights.length);
            int rows = Math.max(y + 1, weights.length > 0 ? weights[0].length : 0);
            weights = grow(weights, columns, rows);
            sums = grow(sums, columns, rows);
            squares = grow(squares, columns, rows);
        }
        // Distance in m over time in ms gives m/s, so 50 m in 2000 ms is 25 m/s.
        double speed = 1000.0 * distance / time;
        weights[x][y] += weight;
        sums[x][y] += weight * speed;
        squares[x][y] += weight * speed * speed;
    }

    public void setSmoothing(double radius, boolean fill) {
        this.radius = radius;
        this.fill = fill;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // smooths the gathered sums and works out each cell's mean speed and deviation
    public float[][] getValues() {
        int columns = getColumnCount();
        int rows = getRowCount();
        double[][] w = weights;
        double[][] s = sums;
        double[][] q = squares;
        // The radius is cut to a whole number of cells, so 1.9 reaches one cell each side.
        int reach = (int) radius;
        // Each pass adds up the clipped square of (2·reach+1)² cells of the previous pass's
        // totals, so more passes spread further; with level 0 the raw sums are used.
        for (int pass = 0; pass < level; pass++) {
            double[][] w2 = new double[columns][rows];
            double[][] s2 = new double[columns][rows];
            double[][] q2 = new double[columns][rows];
            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    if (!fill && weights[c][r] <= 0) {
                        continue;
                    }
                    for (int i = Math.max(0, c - reach); i <= Math.min(columns - 1, c + reach); i++) {
                        for (int j = Math.max(0, r - reach); j <= Math.min(rows - 1, r + reach); j++) {
                            w2[c][r] += w[i][j];
                            s2[c][r] += s[i][j];
                            q2[c][r] += q[i][j];
                        }
                    }
                }
            }
            w = w2;
            s = s2;
            q = q2;
        }
        values = new float[columns][rows];
        deviations = new float[columns][rows];
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                // Cells that no sample reached keep 0 for both mean and deviation.
                if (w[c][r] > 0) {
                    double mean = s[c][r] / w[c][r];
                    values[c][r] = (float) mean;
                    // The deviation is sqrt(mean of squares − mean²), floored at zero against
                    // rounding; equal weights on 10 and 20 m/s give mean 15, 250 − 225 = 25,
                    // deviation 5.
                    deviations[c][r] = (float) Math.sqrt(Math.max(0.0, q[c][r] / w[c][r] - mean * mean));
                }
            }
        }
        return values;
    }

    public int getColumnCount() {
        return weights.length;
    }

    public int getRowCount() {
        return weights.length > 0 ? weights[0].length : 0;
    }

    /**
     * Copies each old column into the start of a larger zeroed grid.
     */
    private static double[][] grow(double[][] grid, int columns, int rows) {
        double[][] grown = new double[columns][rows];
        for (int c = 0; c < grid.length; c++) {
            System.arraycopy(grid[c], 0, grown[c], 0, grid[c].length);
        }
        return grown;
    }
}
